package com.belrenix.www.aeroxsign;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.example.aerox_contactless.AEROX_BSP_FINGER_NDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBuild;

import palm.capture.ScannerSettings;
import palm.capture.SdkHandle;

@RunWith(RobolectricTestRunner.class)
public class TaltefenSignTest {
    private final TaltefenSignData[] reported = new TaltefenSignData[1];

    private TaltefenSignData data(Activity host) {
        TaltefenSignData data = new TaltefenSignData();
        data.setDeviceSerial("YOUR_APP_GUID");
        data.setHostActivity(host);
        data.setTaltefenSignCallback(d -> reported[0] = d);
        data.setLabel(data.buildIndexJson("001", 0, 30, 7));
        data.setHashPath("1");
        data.setImageHash("00");
        return data;
    }

    @After
    public void releaseSdk() throws Exception {
        ScannerSettings.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).setSign(false);
        ScannerSettings.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).setIsoMode(false);
        SdkHandle.set(null);
    }

    @Test
    public void signStopsAtLicenceRefusal() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new TaltefenSign(data(host)).b(false);
        assertEquals(-1012, reported[0].getImageHeight());
        assertEquals("enroll", reported[0].getToken());
    }

    @Test
    public void listedModelIsRefusedAsUnsupportedDevice() {
        ShadowBuild.setModel("Nexus 5X");
        new TaltefenSign(data(Robolectric.buildActivity(Activity.class).setup().get())).b(false);
        assertEquals(-1020, reported[0].getImageHeight());
    }

    @Test
    public void cameraDisabledByPolicyIsReportedBehindLicence() throws Exception {
        SdkHandle.set(AEROX_BSP_FINGER_NDK.getInstance());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        android.content.ComponentName admin = new android.content.ComponentName(host, Activity.class);
        android.app.admin.DevicePolicyManager policy = host.getSystemService(android.app.admin.DevicePolicyManager.class);
        Shadows.shadowOf(policy).setActiveAdmin(admin);
        policy.setCameraDisabled(admin, true);
        new TaltefenSign(data(host)).b(false);
        assertEquals(TaltefenSign.codeOf("PERMISSION"), reported[0].getImageHeight());
    }

    @Test
    public void sdkErrorActionsKeepTheirCodes() {
        assertEquals(-1013, TaltefenSign.codeOf("TIME_OUT"));
        assertEquals(3, TaltefenSign.codeOf("result_cancel"));
        assertEquals(-1020, TaltefenSign.codeOf("DEVICE_FAIL"));
    }
}
