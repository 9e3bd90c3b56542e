package com.pririra.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.pririra.launcher.server.LauncherServerStandIn;
import com.pririra.service.callquest.infopush.IPELockService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.core.DeviceInfoStore;
import app.core.PushIntentHandler;

@RunWith(RobolectricTestRunner.class)
public class LauncherLinkerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Integer> results = new ArrayList<>();
    private LauncherServerStandIn server;
    private LauncherLinker linker;

    @Before
    public void setUp() throws Exception {
        server = new LauncherServerStandIn();
        System.setProperty(LauncherPririRa.SERVER_PROPERTY, server.start());
        linker = new LauncherLinker(app, (code, msg) -> results.add(code));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(LauncherPririRa.SERVER_PROPERTY);
    }

    @Test
    public void registeredDeviceReportsToLauncherServer() throws Exception {
        linker.setServiceAgreement("svc", "user1", true);
        DeviceInfoStore device = DeviceInfoStore.getInstance();
        device.init(app);
        device.setAuthCode("auth");
        device.commit();
        linker.requestDeleteUser("user1");
        for (int i = 0; i < 100 && server.getRequests().isEmpty(); i++)
            Thread.sleep(50);
        JSONObject data = new JSONObject(server.getRequests().get(0).getString("data"));
        assertEquals("report", data.getString("type"));
        assertEquals("user1", data.getString("launcherId"));
    }

    @Test
    public void deniedAgreementAndMissingIdComeBackAsResults() {
        linker.setServiceAgreement("svc", "user1", false);
        linker.initPririraSDK("user1", "");
        linker.initPririraSDK(" ", "");
        assertEquals(List.of(PririraConstants.PRIRIRA_RESULT_CODE_SERVICE_AGREEMENT_DENIED,
                PririraConstants.PRIRIRA_RESULT_CODE_SERVICE_AGREEMENT_DENIED,
                PririraConstants.PRIRIRA_RESULT_CODE_BAD_PARAM_LAUNCHER_ID), results);
    }

    @Test
    public void infoPushRunsInfoPushService() {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        push.putExtra(PushIntentHandler.KEY_KIND, PushIntentHandler.KIND_INFO);
        push.putExtra("title", "hello");
        assertTrue(linker.isCloudMessageForFCC(push));
        linker.runPririraService(push);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(IPELockService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void messageForAnotherServiceIsRefused() {
        Intent push = new Intent();
        push.putExtra("other", "x");
        assertEquals(false, linker.isCloudMessageForFCC(push));
        assertEquals(false, linker.runService(push));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(PririraConstants.PRIRIRA_RESULT_CODE_INVALID_PAYLOAD_DEST), results);
    }
}
