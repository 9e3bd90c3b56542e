package palm.capture;

import com.example.aerox_contactless.AEROX_BSP_FINGER_NDK;

import java.lang.reflect.Field;

/** Sets the SDK handle a licensed init keeps (null releases it); the stand-in's init refuses every key. */
public final class SdkHandle {
    private SdkHandle() {
    }

    public static void set(AEROX_BSP_FINGER_NDK ndk) throws Exception {
        Field field = TaltefenSdkManager.class.getDeclaredField("ndk");
        field.setAccessible(true);
        field.set(null, ndk);
    }
}
