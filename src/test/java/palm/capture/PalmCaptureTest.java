package palm.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.belrenix.taltefen.aeroxsdk.enroll.FingerprintTask;
import com.belrenix.taltefen.aeroxsdk.view.CameraTextureView;
import com.belrenix.taltefen.aeroxsdk.view.TaltefenPalmCameraActivity;
import com.example.aerox_contactless.AEROX_BSP_FINGER_NDK;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.ticket.TicketData;
import taltefen.TimingData;

@RunWith(RobolectricTestRunner.class)
public class PalmCaptureTest {
    private final AEROX_BSP_FINGER_NDK ndk = AEROX_BSP_FINGER_NDK.getInstance();

    @After
    public void releaseSdk() throws Exception {
        SdkHandle.set(null);
        ScannerSettings.getInstance(RuntimeEnvironment.getApplication()).setMode(2);
    }

    /** A palm-lit frame with ridges: vertical stripes, or horizontal ones in the other pattern. */
    private static Bitmap frame(boolean vertical) {
        Bitmap b = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 600; y++) {
            for (int x = 0; x < 600; x++) {
                int p = vertical ? (x / 9 + (y / 150)) : (y / 9 + (x / 150));
                b.setPixel(x, y, p % 2 == 0 ? Color.rgb(220, 160, 140) : Color.rgb(90, 60, 50));
            }
        }
        return b;
    }

    private PalmCaptureController controller(TicketData ticket) throws Exception {
        SdkHandle.set(ndk);
        ScannerSettings.getInstance(RuntimeEnvironment.getApplication()).setMode(3);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaltefenPalmCameraActivity.class);
        TaltefenPalmCameraActivity activity = Robolectric.buildActivity(TaltefenPalmCameraActivity.class, intent).get();
        return new PalmCaptureController(activity, new CameraTextureView(activity, ticket), ticket);
    }

    private ArrayList<TimingData> capture(PalmCaptureController c, boolean pattern) {
        ArrayList<TimingData> frames = new ArrayList<TimingData>();
        for (int pass = 2; pass <= 4; pass++) {
            frames.add(c.captureData(frame(pattern), 600, 600, 0, 0, pass));
        }
        return frames;
    }

    private int verify(PalmCaptureController c, long[] enrolled, ArrayList<TimingData> probe) throws Exception {
        FingerprintTask task = new FingerprintTask(c.context, c, 234, enrolled, probe);
        Method verify = FingerprintTask.class.getDeclaredMethod("verify");
        verify.setAccessible(true);
        return (Integer) verify.invoke(task);
    }

    @Test
    public void palmCaptureVerifiesEnrolledPalmAndRejectsAnother() throws Exception {
        TicketData ticket = new TicketData();
        ticket.setTicketNumber("verify");
        ticket.setCount(234);
        PalmCaptureController c = controller(ticket);
        ArrayList<TimingData> enrolment = capture(c, true);
        long[] enrolled = new long[11];
        for (TimingData td : enrolment) {
            assertTrue(td.getTimes()[0] != 0);
            long[] object = new long[1];
            ndk.MTE_Extract("", 600, 600, 1, td.getTimes(), new int[1], object);
            enrolled[td.getTimeout()] = object[0];
        }
        assertEquals(1, verify(c, enrolled, capture(c, true)));
        assertNotEquals(1, verify(c, enrolled, capture(c, false)));
    }
}
