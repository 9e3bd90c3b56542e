package com.WellaVik.mVaccine.b2b2c.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Looper;

import com.WellaVik.mVaccine.b2b2c.util.DBManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ScanScreensTest {
    Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.bad.app";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.bad.app";
        shadowOf(ctx.getPackageManager()).installPackage(info);
        DBManager db = DBManager.getInstance(ctx, "", null, 2);
        db.deleteVList();
        db.insertVList("", "com.bad.app", "Trojan.Fake", "");
    }

    @Test
    public void resultLogAsksToUninstallEachDetectedApp() {
        ResultLogActivity log = Robolectric.buildActivity(ResultLogActivity.class).setup().get();
        assertEquals(1, log.adapter.getCount());
        log.cureApp();
        Intent uninstall = shadowOf(log).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.bad.app", uninstall.getDataString());
    }

    @Test
    public void backgroundScanResultOpensTheResultLog() {
        BackgroundScan scan = Robolectric.buildActivity(BackgroundScan.class, new Intent()).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("1 "));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ResultLogActivity.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scanScreensStopOnTheirHiddenResourceNames() {
        assertThrows(Resources.NotFoundException.class, () -> Robolectric.buildActivity(ScanActivity.class).setup());
        assertThrows(Resources.NotFoundException.class, () -> Robolectric.buildActivity(BackgroundScanActivity.class).setup());
        assertThrows(StringIndexOutOfBoundsException.class, () -> Robolectric.buildActivity(UiScanActivity.class).setup());
    }
}
