package com.WellaVik.mVaccine.b2b2c.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.WellaVik.mVaccine.b2b2c.data.CheckRemoteOption;
import com.solrelia.smartmedic.SmartMedic;
import com.solrelia.smartmedic.core.SmartMedicScannerImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ScanJobsTest {
    Context ctx;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        DBManager.getInstance(ctx, "", null, 2).deleteVList();
        File patterns = SmartMedic.patternFile(ctx);
        patterns.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(patterns)) {
            w.write("# version 7\ncom.bad.app\tTrojan.Fake\n");
        }
    }

    static void install(Context ctx, String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(ctx.getPackageManager()).installPackage(info);
    }

    @Test
    public void backgroundScanStoresTheMatchOnly() throws Exception {
        install(ctx, "com.bad.app");
        install(ctx, "com.clean.app");
        CommonUtil.scanMini(ctx, new Bundle());
        ArrayList list = new ArrayList();
        for (int i = 0; i < 100 && list.isEmpty(); i++) {
            Thread.sleep(100);
            list = CommonUtil.getScanResult(ctx, true);
        }
        assertEquals(1, list.size());
        Map row = (Map) list.get(0);
        assertEquals("com.bad.app", row.get(DBManager.KEY_PACKAGE));
        assertEquals("Trojan.Fake", row.get(DBManager.KEY_VIRUS));
    }

    @Test
    public void detectionListDropsUninstalledApps() {
        install(ctx, "com.bad.app");
        DBManager db = DBManager.getInstance(ctx, "", null, 2);
        db.insertVList("", "com.bad.app", "Trojan.Fake", "");
        db.insertVList("", "com.gone.app", "Trojan.Gone", "");
        assertEquals(1, CommonUtil.getScanResult(ctx, true).size());
        assertFalse(db.checkVList("com.gone.app"));
    }

    @Test
    public void rootingCheckAnswersFromTheDevice() throws Exception {
        String[] found = new String[2];
        assertEquals("0", CommonUtil.checkRooting(ctx, true, found));
        install(ctx, "com.topjohnwu.magisk");
        assertEquals("4", CommonUtil.checkRooting(ctx, true, found));
        assertEquals("com.topjohnwu.magisk", found[0]);
        final String[] async = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        CommonUtil.checkRooting(ctx, true, new String[2], 0, (result, names) -> {
            async[0] = result;
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("4", async[0]);
    }

    @Test
    public void testKeysBuildIsRooted() {
        ShadowBuild.setTags("test-keys");
        assertEquals("2", CommonUtil.checkRooting(ctx, false));
    }

    @Test
    public void emulatorCheckReadsTheBuild() {
        assertFalse(CommonUtil.isEmulator(ctx));
        ShadowBuild.setHardware("ranchu");
        assertTrue(CommonUtil.isEmulator(ctx));
    }

    @Test
    public void remoteControlCheckFindsInstalledAgents() {
        assertFalse(CommonUtil.ckRmControl(ctx));
        install(ctx, "com.anydesk.anydeskandroid");
        assertTrue(CommonUtil.ckRmControl(ctx, true));
        assertTrue(CommonUtil.checkRm(ctx, false).contains("com.anydesk.anydeskandroid"));
        // the licensed engine check is refused: no packages
        assertTrue(CommonUtil.checkRmPkgByEng(ctx).isEmpty());
    }

    @Test
    public void resumedScreenIsCheckedForRemoteControl() {
        install(ctx, "com.teamviewer.quicksupport.market");
        final String[] detected = new String[1];
        CheckRemoteOption option = new CheckRemoteOption.Builder().setAsyncCheck(false).build();
        CommonUtil.registerCkRmOnResume(RuntimeEnvironment.getApplication(), option, (apps, activity) -> detected[0] = apps);
        Robolectric.buildActivity(Activity.class).setup();
        CommonUtil.unregisterCkRmOnResume(RuntimeEnvironment.getApplication());
        assertEquals("[com.teamviewer.quicksupport.market]", detected[0]);
    }

    @Test
    public void periodicRootingCheckReportsARootedDevice() throws Exception {
        install(ctx, "com.topjohnwu.magisk");
        CommonUtil.startRootingCheckThread(ctx, true, 0, 100L);
        boolean reported = false;
        for (int i = 0; i < 50 && !reported; i++) {
            Thread.sleep(100);
            for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                reported |= ctx.getPackageName().equals(sent.getAction());
            }
        }
        CommonUtil.stopRootingCheckThread();
        assertTrue(reported);
    }

    @Test
    public void cancelledScanStoresNothing() throws Exception {
        install(ctx, "com.bad.app");
        ScanManager manager = new ScanManager(ctx, new Bundle());
        manager.scanner = new SmartMedicScannerImpl(ctx);
        manager.scanner.pauseScan();
        Thread scan = new Thread(manager::startScanner);
        scan.start();
        for (int i = 0; i < 100 && !manager.running; i++) {
            Thread.sleep(20);
        }
        manager.actionReceiver.onReceive(ctx, new Intent());
        scan.join(5000);
        assertFalse(manager.running);
        assertTrue(CommonUtil.getScanResult(ctx, true).isEmpty());
    }
}
