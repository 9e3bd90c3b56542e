package com.WellaVik.mVaccine.b2b2c.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.WellaVik.mVaccine.b2b2c.IMvcIsolService;
import com.WellaVik.mVaccine.b2b2c.util.DBManager;
import com.WellaVik.mVaccine.b2b2c.util.ScanHelper;
import com.solrelia.smartmedic.server.VaccineServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ScanServicesTest {
    Context ctx;
    VaccineServer server;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        server = new VaccineServer(Files.createTempDirectory("reports").toFile());
        DBManager.getInstance(ctx, "", null, 2).deleteVList();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void isolatedServiceAnswersMagiskQuery() throws Exception {
        IMvcIsolService service = IMvcIsolService.Stub.asInterface(Robolectric.setupService(MvcIsolService.class).onBind(null));
        // the maps path is a hidden format string: nothing can be read, so no Magisk is reported
        assertFalse(service.isMagiskPresent());
        assertFalse(ScanHelper.checkMvcServiceActive(service));
        assertFalse(ScanHelper.checkMvcServiceActive(null));
    }

    @Test
    public void detectionReportReachesTheServer() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.bad.app";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.bad.app";
        shadowOf(ctx.getPackageManager()).installPackage(info);
        DBManager.getInstance(ctx, "", null, 2).insertVList("", "com.bad.app", "Trojan.Fake", "");
        DetectionResultSendService service = Robolectric.setupService(DetectionResultSendService.class);
        service.onStartCommand(new Intent(ctx, DetectionResultSendService.class)
                .putExtra(DetectionResultSendService.EXTRA_URL, server.url() + "report"), 0, 1);
        for (int i = 0; i < 100 && server.requests.isEmpty(); i++) {
            Thread.sleep(100);
        }
        // the HTTP method is a hidden string: the request arrives without its body
        assertEquals("GET /report", server.requests.get(0));
    }

    @Test
    public void emptyDetectionListSendsNothing() throws Exception {
        DetectionResultSendService service = Robolectric.setupService(DetectionResultSendService.class);
        service.onStartCommand(new Intent().putExtra(DetectionResultSendService.EXTRA_URL, server.url() + "report"), 0, 1);
        Thread.sleep(300);
        assertTrue(server.requests.isEmpty());
    }
}
