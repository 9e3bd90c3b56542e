package palm.capture;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.example.aerox_contactless.AEROX_BSP_FINGER_NDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.ticket.TicketData;
import app.ticket.TicketManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraFeed.Jpeg.class)
public class FingerCaptureTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void releaseSdk() throws Exception {
        SdkHandle.set(null);
    }

    @Test
    public void enrolledFingersAreVerified() throws Exception {
        SdkHandle.set(AEROX_BSP_FINGER_NDK.getInstance());
        ScannerSettings.getInstance(context).setFlagValue(false);
        CameraFeed.phone();
        CameraFeed.enrol(2, true);
        TicketData ticket = new TicketData();
        // the factory asks a plain verify for a payload; the stored-in-SDK verify reads the templates
        ticket.setPayload(new byte[0]);
        Activity screen = CameraFeed.capture(new TicketManager().createAltIntent(context, ticket), true);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("result_success", shadowOf(screen).getResultIntent().getAction());
    }
}
