package kr.co.solledor.sasapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import kr.co.solledor.sasapi.common.SASException;

/**
 * Stand-in for the scraping SDK's engine. {@link #run} sends a job (its JSON: Module, Class, Job,
 * Input) to the document sites and hands their JSON output to the run-completed listeners on the
 * main thread. The sites are reached at the system property {@code sas.server} (a loopback
 * stand-in in runs and tests); an unreachable site gives an output with an error code.
 */
public final class SASManager {

    public static final String SERVER_PROPERTY = "sas.server";
    static final String UNREACHABLE = "99990001";

    private static SASManager instance;
    private static Context context;

    private final List<SASRunCompletedListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private SASManager() {
    }

    public static synchronized void initInstance() throws SASException {
        if (instance == null) {
            instance = new SASManager();
        }
    }

    public static synchronized SASManager getInstance() throws SASException {
        if (instance == null) {
            throw new SASException("SASManager is not initialized");
        }
        return instance;
    }

    public static void setContext(Context appContext) {
        context = appContext;
    }

    public static void setV8Mode(boolean v8Mode) {
    }

    public static void setDebugMode(boolean debugMode) {
    }

    public void addSASRunCompletedListener(SASRunCompletedListener listener) throws SASException {
        if (listener == null) {
            throw new SASException("listener is null");
        }
        listeners.add(listener);
    }

    public void run(final int index, final String job) throws SASException {
        try {
            new JSONObject(job);
        } catch (JSONException e) {
            throw new SASException("job is not JSON", e);
        }
        new Thread(() -> {
            String output = post(index, job);
            mainHandler.post(() -> {
                for (SASRunCompletedListener listener : listeners) {
                    listener.onSASRunCompleted(index, output);
                }
            });
        }).start();
    }

    private static String post(int index, String job) {
        try {
            URL url = new URL(System.getProperty(SERVER_PROPERTY, "http://127.0.0.1:8095") + "/run/" + index);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(job.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            }
        } catch (IOException e) {
            try {
                return new JSONObject().put("Output", new JSONObject().put("ErrorCode", UNREACHABLE)
                        .put("ErrorMessage", String.valueOf(e.getMessage()))).toString();
            } catch (JSONException impossible) {
                throw new IllegalStateException(impossible);
            }
        }
    }
}
