// Stand-in for the AppIron integrity server (vendor server, not available here). A loopback HTTP
// server that compares the package name and certificate SHA-256 sent by AppIron with those it was
// registered with: "0000" with a new session id and token when both match, "9001" when the
// signature differs (a re-signed app), "9002" when the package differs.
package com.barun.appiron.android;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class AppIronServer {
    private final String packageName;
    private final String certificateSha256;
    private HttpServer server;

    /** certificate: the registered signing certificate's bytes. */
    public AppIronServer(String packageName, byte[] certificate) throws Exception {
        this.packageName = packageName;
        this.certificateSha256 = AppIron.hex(certificate);
    }

    /** Starts on a free loopback port; returns the address for the appiron.server property. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject response = new JSONObject();
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            }
            JSONObject request = new JSONObject(body.toString("UTF-8"));
            if (!packageName.equals(request.optString("packageName"))) {
                response.put("code", "9002");
            } else if (!certificateSha256.equals(request.optString("signature"))) {
                response.put("code", "9001");
            } else {
                response.put("code", "0000");
                response.put("sid", UUID.randomUUID().toString());
                response.put("token", UUID.randomUUID().toString());
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        byte[] bytes = response.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
