package com.belrenix.taltefen.aeroxsdk.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.example.aerox_contactless.AEROX_BSP_FINGER_NDK;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import palm.capture.CameraFeed;
import palm.capture.ScannerSettings;
import palm.capture.SdkHandle;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraFeed.Jpeg.class)
public class TaltefenEnrollActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void releaseSdk() throws Exception {
        ScannerSettings.getInstance(context).setMode(2);
        SdkHandle.set(null);
    }

    @Test
    public void wizardFingerPageEnrolsTheCapturedFingers() throws Exception {
        SdkHandle.set(AEROX_BSP_FINGER_NDK.getInstance());
        ScannerSettings.getInstance(context).setFlagValue(false);
        CameraFeed.phone();
        TaltefenEnrollActivity wizard = CameraFeed.enrol(2, true);
        assertEquals("result_success", Shadows.shadowOf(wizard).getResultIntent().getAction());
        // the right index and middle fingers' templates, kept by the SDK
        assertArrayEquals(new String[]{"Taltefen_f2.aft", "Taltefen_f3.aft"},
                new File(context.getFilesDir(), "TaltefenSDK_2.x").list((dir, name) -> name.endsWith(".aft")));
    }
}
