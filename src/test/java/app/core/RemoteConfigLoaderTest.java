package app.core;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pririra.launcher.server.LauncherServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigLoaderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Integer> messages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
            messages.add(msg.what);
            return true;
        }
    };

    @Test
    public void servedConfigIsStored() throws Exception {
        LauncherServerStandIn server = new LauncherServerStandIn();
        String base = server.start();
        String config = "{\"apps\":[{\"name\":\"pay\",\"value\":\"com.example.pay\"}]}";
        HttpURLConnection put = (HttpURLConnection) new URL(base + "/config").openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write(config.getBytes("UTF-8"));
        }
        assertEquals(200, put.getResponseCode());
        new RemoteConfigLoader(context, handler, base + "/config", true).run();
        server.stop();
        AppConfig appConfig = AppConfig.getInstance();
        appConfig.init(context);
        assertEquals(config, appConfig.getPrefsString());
        assertEquals(List.of(6000), messages);
    }

    @Test
    public void aValuePutBeforeAnyCachedConfigIsPersisted() {
        AppConfig appConfig = new AppConfig();
        appConfig.init(context);
        appConfig.putValue("apps", "[]");
        appConfig.persist();
        assertEquals("{\"apps\":\"[]\"}", appConfig.getPrefsString());
    }

    @Test
    public void aNestedSettingWithoutItsNumberFallsBackToTheDefault() {
        AppConfig appConfig = new AppConfig();
        appConfig.init(context);
        appConfig.saveToPrefs("{\"\":\"{}\"}");
        appConfig.init(context);
        assertEquals(2, appConfig.getMaxRetries());
    }

    @Test
    public void unreachableHostReportsFailure() {
        new RemoteConfigLoader(context, handler, "http://127.0.0.1:9/config", true).run();
        assertEquals(List.of(4000), messages);
    }
}
