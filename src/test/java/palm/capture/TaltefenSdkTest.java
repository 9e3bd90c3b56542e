package palm.capture;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.belrenix.taltefen.aeroxsdk.view.TaltefenEnrollActivity;
import com.example.aerox_contactless.AEROX_BSP_FINGER_NDK;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ticket.TicketData;
import app.ticket.TicketManager;

@RunWith(RobolectricTestRunner.class)
public class TaltefenSdkTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The state a licensed init2 leaves: the native handle kept and the click flag cleared. */
    private void licensedInit() throws Exception {
        SdkHandle.set(AEROX_BSP_FINGER_NDK.getInstance());
        ScannerSettings.getInstance(context).setLicenseMode(1);
        ScannerSettings.getInstance(context).setFlagValue(false);
    }

    @After
    public void releaseSdk() throws Exception {
        ScannerSettings.getInstance(context).setSign(false);
        SdkHandle.set(null);
    }

    @Test
    public void licenceIsRefusedAndNoCaptureStarts() {
        TicketManager manager = new TicketManager();
        assertFalse(manager.connect(context, "000000000000000000000000000000000000"));
        assertEquals("NULL_NDK", manager.createIntent(context, new TicketData()).getAction());
    }

    @Test
    public void enrolIntentOpensWizardOnceBehindLicence() throws Exception {
        licensedInit();
        TicketManager manager = new TicketManager();
        Intent intent = manager.createIntent(context, new TicketData());
        assertEquals("result_success", intent.getAction());
        assertEquals(TaltefenEnrollActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("DUPLICATE_CLICK", manager.createIntent(context, new TicketData()).getAction());
    }

    @Test
    public void missingTicketGivesNullData() {
        assertEquals("NULL_DATA", new TicketManager().createAltIntent(context, null).getAction());
    }

    @Test
    public void ariaRoundTripAndWrongKey() throws Exception {
        licensedInit();
        CryptoHelper crypto = CryptoHelper.getInstance();
        byte[] key = crypto.generateSessionKey(32);
        byte[] iv = crypto.randomBytes(16);
        byte[] plain = "template".getBytes(StandardCharsets.UTF_8);
        byte[] sealed = crypto.encryptAria(plain, key, iv);
        assertArrayEquals(plain, crypto.decryptAria(sealed, key, iv));
        assertEquals(32, crypto.hashData(plain).length);
        assertFalse(java.util.Arrays.equals(plain, crypto.decryptAria(sealed, crypto.generateSessionKey(32), iv)));
    }
}
