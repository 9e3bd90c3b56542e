package webbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;

import app.landetia.KeyStoreHelper;
import m.client.android.app.StartRun;
import m.client.android.app.activity.MBrowser;
import m.client.android.library.core.bridge.InterfaceJavascript;

@RunWith(StartRun.Host.class)
public class FingerprintAuthenticateTest {

    private WebView webView;
    private InterfaceJavascript bridge;

    private JSONObject call(String request) throws Exception {
        send(request);
        return answer(new JSONObject(request).getInt("messageNumber"));
    }

    private void send(String request) throws Exception {
        bridge.wnCommonInterface("request", new JSONArray().put(request).toString());
        ShadowLooper.idleMainLooper();
    }

    /** The handler's answer to the page's message, once the fingerprint dialog's delays have run. */
    private JSONObject answer(int messageNumber) throws Exception {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        String url = shadowOf(webView).getLastLoadedUrl();
        String prefix = "javascript:window.yt.landeTia.Fingerprintauthenticate.response('";
        assertTrue(url, url.startsWith(prefix));
        // the page reads the quoted script literal, then its JSON
        String literal = url.substring(prefix.length() - 1, url.length() - 2);
        JSONObject answer = new JSONObject(new JSONArray("[" + literal + "]").getString(0));
        assertEquals(url, messageNumber, answer.getInt("messageNumber"));
        return answer;
    }

    private static String request(String operation, int number, String more) {
        return "{\"serviceName\":\"site\",\"operation\":\"" + operation + "\",\"messageNumber\":" + number
                + ",\"salt\":\"page-salt\",\"iter\":1000,\"authMessage\":\"finger\"" + more + "}";
    }

    @Test
    public void pageRegistersLogsInAndRemovesItsKeyFromAFreshStart() throws Exception {
        Field keyStore = KeyStoreHelper.class.getDeclaredField("keyStore");
        keyStore.setAccessible(true);
        keyStore.set(null, null); // a fresh process: nothing has opened the key store yet
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager finger = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.FINGERPRINT_SERVICE));
        finger.setIsHardwareDetected(true);
        finger.setDefaultFingerprints(1);
        webView = ((MBrowser) new StartRun().start()).mainWebView;
        bridge = (InterfaceJavascript) shadowOf(webView).getJavascriptInterface("Native");

        assertEquals("-101", call(request("initialize", 1, "")).getString("resultCode"));

        send(request("register", 2, ""));
        finger.authenticationSucceeds();
        JSONObject registered = answer(2);
        assertEquals("0", registered.getString("resultCode"));
        assertEquals("0", call(request("initialize", 3, "")).getString("resultCode"));

        send(request("login", 4, ""));
        finger.authenticationSucceeds();
        JSONObject login = answer(4);
        assertEquals("0", login.getString("resultCode"));
        assertEquals(registered.getString("vikie"), login.getString("vikie"));
        send(request("login", 5, ""));
        finger.authenticationFails();
        assertEquals("-302", answer(5).getString("resultCode"));

        assertEquals("0", call(request("setItem", 6, ",\"key\":\"token\",\"value\":\"abc\"")).getString("resultCode"));
        assertEquals("-1", call("{\"serviceName\":\"other\",\"operation\":\"getItem\",\"messageNumber\":7,\"key\":\"token\"}").getString("resultCode"));
        assertEquals("abc", call(request("getItem", 8, ",\"key\":\"token\"")).getString("value"));
        assertEquals("0", call(request("setItem", 11, ",\"key\":\"quote\",\"value\":\"say \\\"hi\\\"\"")).getString("resultCode"));
        assertEquals("say \"hi\"", call(request("getItem", 12, ",\"key\":\"quote\"")).getString("value"));

        assertEquals("0", call(request("remove", 9, "")).getString("resultCode"));
        assertEquals("-101", call(request("initialize", 10, "")).getString("resultCode"));
    }
}
