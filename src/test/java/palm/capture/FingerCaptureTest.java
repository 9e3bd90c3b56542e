package palm.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;

import com.belrenix.taltefen.aeroxsdk.view.CameraTextureView;
import com.belrenix.taltefen.aeroxsdk.view.TaltefenFingerCameraActivity;
import com.example.aerox_contactless.AEROX_BSP_FINGER_NDK;

import java.io.ByteArrayOutputStream;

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
public class FingerCaptureTest {

    @After
    public void releaseSdk() throws Exception {
        SdkHandle.set(null);
    }

    private static byte[] ridgeJpeg() {
        Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 400; x++) {
                b.setPixel(x, y, (x / 6) % 2 == 0 ? Color.rgb(220, 160, 140) : Color.rgb(90, 60, 50));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    @Test
    public void fingerPicturesBecomeCapturesUntilEnrolmentHasEnough() throws Exception {
        SdkHandle.set(AEROX_BSP_FINGER_NDK.getInstance());
        ScannerSettings settings = ScannerSettings.getInstance(RuntimeEnvironment.getApplication());
        settings.setMode(2);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        TicketData ticket = new TicketData();
        ticket.setTicketNumber("enroll");
        ticket.setCount(2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaltefenFingerCameraActivity.class);
        TaltefenFingerCameraActivity activity = Robolectric.buildActivity(TaltefenFingerCameraActivity.class, intent).get();
        FingerPreview preview = new FingerPreview(activity, new CameraTextureView(activity, ticket), ticket);
        preview.frameBufferList = new java.util.ArrayList<TimingData>();
        CameraController session = new CameraController(null, new Handler());
        for (int shot = 1; shot <= settings.getEnrollCount(); shot++) {
            assertFalse(preview.released);
            preview.processCapturedFrame(null, ridgeJpeg(), session, 90, 80);
            assertEquals(2 * shot, preview.frameBufferList.size());
        }
        assertTrue(preview.released);
        TimingData index = preview.frameBufferList.get(0);
        assertEquals(2, index.getTimeout());
        assertTrue(index.getTimes()[0] != 0);
    }
}
