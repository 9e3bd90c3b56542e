package webbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.config.AppConfig;
import app.config.ParameterMap;
import m.client.android.app.BaseActivity;
import m.client.android.library.core.bridge.InterfaceJavascript;

@RunWith(RobolectricTestRunner.class)
public class FingerprintAuthenticateTest {

    private WebView webView;
    private InterfaceJavascript bridge;

    private JSONObject call(String request) throws Exception {
        bridge.wnCommonInterface("request", new JSONArray().put(request).toString());
        shadowOf(Looper.getMainLooper()).idle();
        String url = shadowOf(webView).getLastLoadedUrl();
        String prefix = "javascript:window.yt.landeTia.Fingerprintauthenticate.response('";
        assertTrue(url, url.startsWith(prefix));
        return new JSONObject(url.substring(prefix.length(), url.length() - 3));
    }

    @Test
    public void pageSetsThenGetsAnItem() throws Exception {
        // Robolectric installs no manifest provider by itself; the host sets up the manifest's one.
        Robolectric.setupContentProvider(app.landetia.PinProvider.class, "com.idongbusmart.landetia");
        AppConfig.getInstance().load(RuntimeEnvironment.getApplication());
        ParameterMap params = new ParameterMap();
        params.put("TARGET_URL", "file:///android_asset/res/www/html/index.html");
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class, new android.content.Intent(
                RuntimeEnvironment.getApplication(), BaseActivity.class).putExtra("PARAMS", params)).setup().get();
        webView = activity.getCurrentWebView();
        bridge = (InterfaceJavascript) shadowOf(webView).getJavascriptInterface("Native");

        JSONObject set = call("{\"serviceName\":\"site\",\"operation\":\"setItem\",\"messageNumber\":7,\"key\":\"token\",\"value\":\"abc\"}");
        assertEquals("0", set.getString("resultCode"));
        assertEquals("7", set.getString("messageNumber"));

        JSONObject got = call("{\"serviceName\":\"site\",\"operation\":\"getItem\",\"messageNumber\":8,\"key\":\"token\"}");
        assertEquals("getItem", got.getString("operation"));
        assertEquals("0", got.getString("resultCode"));
        assertEquals("abc", got.getString("value"));

        JSONObject other = call("{\"serviceName\":\"other\",\"operation\":\"getItem\",\"messageNumber\":9,\"key\":\"token\"}");
        assertEquals("-1", other.getString("resultCode"));

        JSONObject init = call("{\"serviceName\":\"site\",\"operation\":\"initialize\",\"messageNumber\":1}");
        assertEquals("-100", init.getString("resultCode"));
    }
}
