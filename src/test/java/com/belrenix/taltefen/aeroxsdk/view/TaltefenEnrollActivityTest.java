package com.belrenix.taltefen.aeroxsdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.example.aerox_contactless.AEROX_BSP_FINGER_NDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.ticket.TicketData;
import app.ticket.TicketManager;
import palm.capture.ScannerSettings;
import palm.capture.SdkHandle;

@RunWith(RobolectricTestRunner.class)
public class TaltefenEnrollActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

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
    public void wizardPagesThroughToCapture() throws Exception {
        licensedInit();
        ScannerSettings.getInstance(context).setMode(3);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        Intent intent = new TicketManager().createIntent(context, new TicketData());
        TaltefenEnrollActivity activity = Robolectric.buildActivity(TaltefenEnrollActivity.class, intent).setup().get();
        activity.findViewById(app.res.ResourceIds.radioButton_gender_male).performClick();
        activity.findViewById(app.res.ResourceIds.radioButton_age_3).performClick();
        View next = activity.findViewById(app.res.ResourceIds.view_navigationBar);
        next.performClick();
        activity.findViewById(app.res.ResourceIds.imageView_right_hand).performClick();
        next.performClick();
        for (int page = 0; page < 3; page++) {
            next.performClick();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        Intent capture = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(TaltefenPalmCameraActivity.class.getName(), capture.getComponent().getClassName());
    }
}
