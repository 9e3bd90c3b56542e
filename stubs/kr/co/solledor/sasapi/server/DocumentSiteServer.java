package kr.co.solledor.sasapi.server;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loopback stand-in for the document sites the scraping SDK visits. POST /run/{index} with a job
 * answers {"Output":{"ErrorCode","ErrorMessage","Result"}}: a job whose Input names a certificate
 * without a password, or a resident number that is not 13 digits, fails with a site error code;
 * any other job succeeds and its Result carries the module, job and input it was asked for.
 */
public final class DocumentSiteServer {

    public static final String REFUSED = "80002000";

    private final HttpServer server;

    public DocumentSiteServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/run/", exchange -> {
            byte[] reply;
            try {
                reply = answer(new JSONObject(read(exchange.getRequestBody()))).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, reply.length);
            } catch (JSONException e) {
                reply = new byte[0];
                exchange.sendResponseHeaders(400, -1);
            }
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
    }

    /** The base address to put in the {@code sas.server} system property. */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static String answer(JSONObject job) throws JSONException {
        JSONObject input = job.optJSONObject("Input");
        if (input == null) {
            input = new JSONObject();
        }
        JSONObject output = new JSONObject().put("ErrorCode", "00000000").put("ErrorMessage", "");
        JSONObject cert = input.optJSONObject("인증서");
        String residentNo = input.optString("주민사업자번호", null);
        if (cert != null && cert.optString("비밀번호").isEmpty()) {
            output.put("ErrorCode", REFUSED).put("ErrorMessage", "인증서 비밀번호가 없습니다.");
        } else if (residentNo != null && !residentNo.matches("\\d{13}")) {
            output.put("ErrorCode", REFUSED).put("ErrorMessage", "주민등록번호가 올바르지 않습니다.");
        } else {
            output.put("Result", new JSONObject().put("Module", job.optString("Module"))
                    .put("Job", job.optString("Job")).put("Input", input));
        }
        return new JSONObject().put("Output", output).toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        return body.toString("UTF-8");
    }
}
