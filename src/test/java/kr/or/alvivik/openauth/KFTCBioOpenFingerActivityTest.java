package kr.or.alvivik.openauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidkeystore.AndroidKeyStoreProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

@RunWith(RobolectricTestRunner.class)
public class KFTCBioOpenFingerActivityTest {

    private final List<String> codes = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() {
        AndroidKeyStoreProvider.install();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        Bundle req = new Bundle();
        req.putString("DATA_KEY_AUTH_TECH_CODE", "100");
        req.putString("DATA_KEY_SITE_CODE", "099");
        req.putString("DATA_KEY_SVC_CODE", "01");
        KFTCBioOpenFingerActivity.setReqData(req);
    }

    private String run(String biz) {
        KFTCBioOpenFingerActivity.setOpenActivityHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                codes.add(msg.getData().getString("resultCode"));
            }
        });
        Intent intent = new Intent(app, KFTCBioOpenFingerActivity.class).putExtra("DATA_KEY_BIZ_CODE", biz);
        Robolectric.buildActivity(KFTCBioOpenFingerActivity.class, intent).create();
        shadowOf(Looper.getMainLooper()).idle();
        return codes.isEmpty() ? null : codes.get(codes.size() - 1);
    }

    private ShadowFingerprintManager fingerprints() {
        return Shadow.extract(app.getSystemService(Context.FINGERPRINT_SERVICE));
    }

    @Test
    public void registerSignAndDeregisterWithAFinger() {
        fingerprints().setIsHardwareDetected(true);
        fingerprints().setDefaultFingerprints(1);

        codes.clear();
        run("REG");
        assertEquals(0, codes.size());
        fingerprints().authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("000", codes.get(0));
        String pubkey = KFTCBioOpenFingerActivity.getPubkey();

        run("AUTH");
        fingerprints().authenticationFails();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("100", codes.get(codes.size() - 1));

        assertEquals("000", run("DEREG"));
        assertEquals(KFTCBioOpenErrorCode.ERROR_OPEN_BIO_AUTH_FAIL, KFTCBioOpenErrorCode.convertFingerError("100"));
        assertTrue(pubkey.matches("[0-9A-Fa-f]{64,}"));
    }

    @Test
    public void noFingerprintHardwareIsRefused() {
        fingerprints().setIsHardwareDetected(false);
        assertEquals("305", run("AUTH"));
    }
}
