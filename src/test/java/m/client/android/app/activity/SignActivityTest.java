package m.client.android.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.belrenix.taltefen.aeroxsdk.view.TaltefenEnrollActivity;
import com.example.aerox_contactless.AEROX_BSP_FINGER_NDK;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import api.SignServer;
import palm.capture.CameraFeed;
import palm.capture.ScannerSettings;
import palm.capture.SdkHandle;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraFeed.Jpeg.class)
public class SignActivityTest {
    private static final String LINK = "dongbusign://taltefen?serviceID=S1&custNo=C1&ins_plhd_dvn=1"
            + "&BIO_SIG_TOKEN_NO=T1&dvcd=2&serverPublicKeyVer=1&ment=a&userSex=1";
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
        ScannerSettings.getInstance(RuntimeEnvironment.getApplication()).setIsoMode(false);
        SdkHandle.set(null);
    }

    private static SignActivity open(String link) {
        return Robolectric.buildActivity(SignActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
    }

    @Test
    public void deepLinkStopsAtLicenceRefusal() {
        open(LINK + "&serverPublicKey=00&userAge=30");
        assertEquals("등록용 지문생성에 실패했습니다. 다시 시도하시겠습니까?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void linkWithoutAgeShowsItsMessage() {
        open(LINK + "&serverPublicKey=00");
        assertEquals("인증관련 정보가 부족합니다. 다시한번 시도해주세요.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signedFingersReachTheServerAndItsAuthResultIsStored() throws Exception {
        SdkHandle.set(AEROX_BSP_FINGER_NDK.getInstance());
        ScannerSettings.getInstance(RuntimeEnvironment.getApplication()).setFlagValue(false);
        CameraFeed.phone();
        KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
        rsa.initialize(2048);
        BigInteger modulus = ((RSAPublicKey) rsa.generateKeyPair().getPublic()).getModulus();
        SignActivity sign = open(LINK + "&serverPublicKey=" + modulus.toString(16) + "&userAge=30");
        ShadowActivity.IntentForResult started = shadowOf(sign).getNextStartedActivityForResult();
        ActivityController<TaltefenEnrollActivity> controller = Robolectric.buildActivity(TaltefenEnrollActivity.class, started.intent).setup();
        TaltefenEnrollActivity wizard = controller.get();
        CameraFeed.capture(wizard, true);
        controller.pause().stop().destroy();
        shadowOf(sign).receiveResult(started.intent, shadowOf(wizard).getResultCode(), shadowOf(wizard).getResultIntent());
        // task by task, to stop at the answer's toast: the app closes itself a second later
        for (int i = 0; i < 2000 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        synchronized (server) {
            assertEquals("04", server.lastSign.get("finger"));
            assertEquals("1", server.authResults.get("T1"));
        }
        // the sign server's receipt, shown before the app closes
        assertTrue(ShadowToast.getTextOfLatestToast().matches("[0-9a-f]{64}"));
    }
}
