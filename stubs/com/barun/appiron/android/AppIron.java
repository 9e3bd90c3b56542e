// Stand-in for the AppIron app-integrity SDK (vendor SDK, not available here). a(url) sends the
// app's own package name and the SHA-256 of its signing certificate to the integrity server and
// returns the server's result code ("0000" = intact), keeping its session id and token. The server
// is reached only through the system property appiron.server (scheme://host:port, loopback),
// which replaces the scheme, host and port of the given URL; without it, or when the server
// cannot be reached, the code is "5101" (no connection).
package com.barun.appiron.android;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class AppIron {
    public static final String SERVER_PROPERTY = "appiron.server";
    static final String NO_CONNECTION = "5101";

    private final Context context;
    private String sessionId;
    private String token;

    private AppIron(Context context) {
        this.context = context;
    }

    public static AppIron b(Activity activity) {
        return new AppIron(activity);
    }

    public String a(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null) {
            return NO_CONNECTION;
        }
        try {
            URL given = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) new URL(server.replaceAll("/+$", "") + given.getFile()).openConnection();
            try {
                JSONObject request = new JSONObject();
                request.put("packageName", context.getPackageName());
                request.put("signature", signature());
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.toString().getBytes(StandardCharsets.UTF_8));
                }
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return NO_CONNECTION;
                }
                JSONObject response;
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
                    response = new JSONObject(body.toString("UTF-8"));
                }
                sessionId = response.optString("sid", null);
                token = response.optString("token", null);
                return response.getString("code");
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return NO_CONNECTION;
        }
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getToken() {
        return token;
    }

    /** SHA-256 (hex) of the app's first signing certificate, "" when it has none. */
    @SuppressWarnings("deprecation")
    private String signature() throws Exception {
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        Signature[] signatures = info.signatures;
        return signatures == null || signatures.length == 0 ? "" : hex(signatures[0].toByteArray());
    }

    static String hex(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
