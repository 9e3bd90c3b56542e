package com.velderia.network;

import com.google.gson.Gson;
import com.velderia.cellfiegw.GatewayListener;
import com.velderia.cellfiegw.proxy.HostMessage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * JSON POST to the payment gateway. The production and development base URLs are settings
 * (system properties), as the gateway's addresses are not part of the app.
 */
public class HttpPostHandler {
    public static final String PROD_PROPERTY = "velderia.gateway.prod";
    public static final String DEV_PROPERTY = "velderia.gateway.dev";
    public static final int TIMEOUT_MS = 30000;

    protected boolean outLog;
    protected boolean sam;
    protected GatewayListener listener;
    protected final Gson gson = new Gson();
    protected String baseUrl;

    public void setURL(boolean prod) {
        baseUrl = System.getProperty(prod ? PROD_PROPERTY : DEV_PROPERTY, "");
    }

    /** Synchronous POST; returns the reply body. */
    public String postMessage(String json, String[] pathSegs) throws IOException {
        if (baseUrl == null) setURL(false);
        StringBuilder url = new StringBuilder(baseUrl);
        for (String seg : pathSegs) {
            if (url.length() > 0 && url.charAt(url.length() - 1) != '/') url.append('/');
            url.append(seg);
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            try (OutputStream os = conn.getOutputStream()) {
                os.write(json.getBytes(StandardCharsets.UTF_8));
            }
            int status = conn.getResponseCode();
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in == null) throw new IOException("HTTP " + status);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            in.close();
            return body.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Asynchronous POST: the reply reaches listener.msgResponse as an instance of out. A reply
     * that does not arrive gives an out built with the HostMessage of the failure (C405 timeout,
     * C505 network).
     */
    public void postMessage(String json, String[] pathSegs, Class<?> out) {
        new Thread(() -> {
            Object result;
            try {
                result = gson.fromJson(postMessage(json, pathSegs), out);
            } catch (SocketTimeoutException e) {
                result = failed(out, HostMessage.C405);
            } catch (Exception e) {
                result = failed(out, HostMessage.C505);
            }
            if (listener != null) listener.msgResponse(result);
        }).start();
    }

    private static Object failed(Class<?> out, HostMessage message) {
        try {
            return out.getConstructor(HostMessage.class).newInstance(message);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
