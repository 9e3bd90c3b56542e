package app.renrito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.config.AppConfig;
import app.config.ParameterMap;
import kr.co.solledor.sasapi.SASManager;
import kr.co.solledor.sasapi.server.DocumentSiteServer;
import m.client.android.app.activity.MBrowser;

@RunWith(RobolectricTestRunner.class)
public class RenriToClientTest {

    private static DocumentSiteServer sites;

    @BeforeClass
    public static void startSites() throws Exception {
        sites = new DocumentSiteServer();
        System.setProperty(SASManager.SERVER_PROPERTY, sites.address());
    }

    @AfterClass
    public static void stopSites() {
        sites.stop();
    }

    private static RenriToClient openBrowserAndLogIn(String password) {
        AppConfig.getInstance().load(RuntimeEnvironment.getApplication());
        ParameterMap params = new ParameterMap();
        params.put("TARGET_URL", "file:///android_asset/res/www/html/index.html");
        Robolectric.buildActivity(MBrowser.class, new Intent().putExtra("PARAMS", params)).setup();
        RenriToClient client = RenriToClient.getInstance();
        client.setLoginGubun("1");
        client.setAuthType("");
        client.setResidentNo("9001011234567");
        client.setLoginInfo("홍길동", "2030.01.01", password);
        client.login();
        return client;
    }

    @Test
    public void healthCheckupJobsRunInTurnAndTheirResultsReachThePage() throws Exception {
        RenriToClient client = openBrowserAndLogIn("secret");
        waitFor(() -> client.getResultJson().contains("result2"));
        JSONObject result = new JSONObject(client.getResultJson());
        assertTrue(result.getString("result1").contains("건강검진결과조회"));
        assertTrue(result.getString("result2").contains("진료및투약정보조회"));
    }

    @Test
    public void failedLoginShowsTheSitesMessage() {
        openBrowserAndLogIn("");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("인증서 비밀번호가 없습니다.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}
