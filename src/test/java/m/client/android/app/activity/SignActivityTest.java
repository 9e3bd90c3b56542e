package m.client.android.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.example.aerox_contactless.AEROX_BSP_FINGER_NDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import api.SignServer;
import palm.capture.ScannerSettings;
import palm.capture.SdkHandle;

@RunWith(RobolectricTestRunner.class)
public class SignActivityTest {
    private static final String LINK = "dongbusign://taltefen?serviceID=S1&custNo=C1&ins_plhd_dvn=1"
            + "&BIO_SIG_TOKEN_NO=T1&dvcd=2&serverPublicKeyVer=1&serverPublicKey=K&ment=a&userAge=30&userSex=1";
    private SignServer server;

    @Before
    public void startServer() throws Exception {
        server = new SignServer();
        System.setProperty("sign.server.url", server.url());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
    }

    @After
    public void stop() throws Exception {
        server.stop();
        System.clearProperty("sign.server.url");
        ScannerSettings.getInstance(RuntimeEnvironment.getApplication()).setSign(false);
        SdkHandle.set(null);
    }

    private SignActivity open() {
        return Robolectric.buildActivity(SignActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(LINK))).setup().get();
    }

    @Test
    public void deepLinkStopsAtLicenceRefusal() {
        open();
        assertEquals("등록용 지문생성에 실패했습니다. 다시 시도하시겠습니까?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void signResultReachesServerBehindLicence() throws Exception {
        SdkHandle.set(AEROX_BSP_FINGER_NDK.getInstance());
        ScannerSettings.getInstance(RuntimeEnvironment.getApplication()).setFlagValue(false);
        ShadowActivity shadow = shadowOf(open());
        Intent started = shadow.getNextStartedActivityForResult().intent;
        Intent result = new Intent("result_success");
        for (String suffix : new String[]{"", "0"}) {
            result.putExtra("encrypted_template_hash" + suffix, new byte[]{1});
            result.putExtra("encrypted_template" + suffix, new byte[]{2, (byte) 0xAB});
            result.putExtra("encrypted_secret_key" + suffix, new byte[]{3});
        }
        shadow.receiveResult(started, Activity.RESULT_OK, result);
        for (int i = 0; i < 100 && server.lastSign.isEmpty(); i++) {
            Thread.sleep(100);
        }
        synchronized (server) {
            assertEquals("T1", server.lastSign.get("BIO_SIG_TOKEN_NO"));
            assertEquals("02AB", server.lastSign.get("enroll_template"));
            assertEquals("02AB", server.lastSign.get("verifty_template"));
            assertEquals("04", server.lastSign.get("finger"));
        }
    }
}
