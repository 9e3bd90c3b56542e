package app.core;

import com.pririra.launcher.LauncherPririRa;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import api.parse.AppConfig;
import api.parse.ResponseParser;
import logging.Logger;

/**
 * Sends one request to the launcher server on a worker thread and hands the parsed reply to its callback.
 */
public class TransactionRunner {

    private static final int TIMEOUT_MS = 10000;

    public static String decodeXor(String s) {
        return s;
    }

    /**
     * @param callback   told the result
     * @param deviceKey  the device's request key ({@code name[:state]})
     * @param payload    the request body
     * @param mode       request mode
     * @param path       path under the launcher server's address
     */
    public void startTransaction(final ReportCallback callback, final String deviceKey, final String payload,
                                 final PayMode mode, final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String reply = null;
                try {
                    JSONObject body = new JSONObject();
                    body.put("key", deviceKey);
                    body.put("mode", mode == null ? null : mode.name());
                    body.put("data", payload);
                    reply = post(LauncherPririRa.getInstance().getServer() + path, body.toString());
                } catch (Exception e) {
                    Logger.logException(e);
                }
                try {
                    ResponseParser parser = new ResponseParser();
                    AppConfig config = parser.fetchResult(reply, null);
                    if (config == null)
                        callback.onComplete();
                    else
                        callback.onResult(config, parser.getMessage());
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        }).start();
    }

    /** TapPayActivity's payment payload transaction. */
    public void startStandAlone(PaymentCallback callback, String deviceKey, String payload, PayMode mode) {
        startTransaction(callback, deviceKey, payload, mode, "");
    }

    /** TapPayStandAloneActivity's upload transaction. */
    public void run(TransactionCallback callback, String deviceKey, String payload, PayMode mode) {
        startTransaction(callback, deviceKey, payload, mode, "");
    }

    /** POSTs a JSON text and returns the reply body, or null when the server answers with an error status. */
    static String post(String address, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(json.getBytes(StandardCharsets.UTF_8));
            out.close();
            if (connection.getResponseCode() / 100 != 2)
                return null;
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] bytes = new byte[4096];
            int n;
            while ((n = in.read(bytes)) != -1)
                buffer.write(bytes, 0, n);
            in.close();
            return buffer.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
