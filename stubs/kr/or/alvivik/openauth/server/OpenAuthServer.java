// Stand-in for the open authentication server (https://auth-server.example/<msgType>, not
// available here). A loopback HTTP server that answers each message type from its request:
// reqSSConnect gets rspSSConnect with a fresh server nonce and a session cookie; a message without
// its fields gets "1040" (message error), an unknown type "1050". (com.sun.net.httpserver sends the
// cookie header as "Set-cookie", which the client's exact "Set-Cookie" lookup does not see.)
// The app reaches it through the
// system property openauth.server (KFTCBioOpenHttpsController).
package kr.or.alvivik.openauth.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.UUID;

public class OpenAuthServer {
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;

    /** Starts on a free loopback port and sets openauth.server to it. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("openauth.server", base);
        return base;
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("openauth.server");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestURI().getPath().substring(1);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JSONObject answer = new JSONObject();
        try {
            JSONObject request = new JSONObject(body);
            if ("reqSSConnect".equals(type)) {
                answer.put("msgType", "rspSSConnect");
                if (request.optString("reqOrgCode").isEmpty() || request.optString("nonceC").isEmpty()) {
                    answer.put("rspCode", "1040");
                } else {
                    byte[] nonce = new byte[16];
                    random.nextBytes(nonce);
                    StringBuilder hex = new StringBuilder();
                    for (byte b : nonce) {
                        hex.append(String.format("%02X", b));
                    }
                    answer.put("rspCode", "0000");
                    answer.put("nonceS", hex.toString());
                    exchange.getResponseHeaders().add("Set-Cookie", "FIA_SID=" + UUID.randomUUID());
                }
            } else {
                answer.put("msgType", type.replaceFirst("^req", "rsp"));
                answer.put("rspCode", "1050");
            }
        } catch (JSONException e) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }
}
