package api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the insurer's bio sign server that SignActivity posts to (ApiService). It listens
 * on loopback; the app reaches it through the system property sign.server.url. signData stores a
 * sign request whose templates are well-formed hex and answers a receipt (SHA-256 of the token and
 * templates); authResult is stored (its result_cd) only for a token that signData received and
 * answered "1" when that code is 1.
 */
public class SignServer {
    private final HttpServer server;
    private final Set<String> signedTokens = new HashSet<String>();
    public final Map<String, String> lastSign = new HashMap<String, String>();
    /** The result code of each signed token's authResult. */
    public final Map<String, String> authResults = new HashMap<String, String>();

    public SignServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/signData", this::sign);
        server.createContext("/authResult", this::auth);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static void reply(HttpExchange ex, String json) throws IOException {
        byte[] out = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static boolean hex(String s) {
        return s != null && s.length() % 2 == 0 && s.matches("[0-9A-Fa-f]*");
    }

    private void sign(HttpExchange ex) throws IOException {
        Map<String, String> f = form(ex);
        String token = f.get("BIO_SIG_TOKEN_NO");
        String enroll = f.get("enroll_template");
        String verify = f.get("verifty_template");
        if (token == null || token.isEmpty() || !hex(enroll) || !hex(verify) || (enroll.isEmpty() && verify.isEmpty())) {
            reply(ex, "{\"code\":\"400\",\"message\":\"invalid sign data\"}");
            return;
        }
        synchronized (this) {
            signedTokens.add(token);
            lastSign.clear();
            lastSign.putAll(f);
        }
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((token + enroll + verify).getBytes(StandardCharsets.UTF_8));
            StringBuilder receipt = new StringBuilder();
            for (byte b : d) {
                receipt.append(String.format("%02x", b));
            }
            reply(ex, "{\"code\":\"200\",\"message\":\"" + receipt + "\"}");
        } catch (Exception e) {
            reply(ex, "{\"code\":\"500\",\"message\":\"" + e.getMessage() + "\"}");
        }
    }

    private void auth(HttpExchange ex) throws IOException {
        Map<String, String> f = form(ex);
        boolean known;
        synchronized (this) {
            known = signedTokens.contains(f.get("token_no"));
            if (known) {
                authResults.put(f.get("token_no"), f.get("result_cd"));
            }
        }
        String result = known && "1".equals(f.get("result_cd")) ? "1" : "0";
        reply(ex, "{\"code\":\"200\",\"data\":\"{\\\"jsonDatas\\\":{\\\"result_cd\\\":\\\"" + result + "\\\"}}\"}");
    }
}
