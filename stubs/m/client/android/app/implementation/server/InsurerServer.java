// Stand-in for the insurer's web server behind ExtendApplication.SERVER_URL (https://m.insurer.example):
// a small HTTP server on loopback (the app reaches it through the system property insurer.server).
// It takes the rooting log and the /mweb/... form uploads and answers each from the form it got;
// it serves the files put to it for download and a plain page for the result pages.
package m.client.android.app.implementation.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InsurerServer {

    /** The system property that points ExtendApplication at a server. */
    public static final String PROPERTY = "insurer.server";

    private static final Pattern PARAM = Pattern.compile("(name|filename|charset|boundary)=\"?([^\";]*)\"?");

    private final HttpServer server;
    private final List<Map<String, String>> forms = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();

    public InsurerServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    /** @return the server's base address, http://127.0.0.1:port */
    public String start() {
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Serves content at a path for download. */
    public synchronized void putFile(String path, byte[] content) {
        files.put(path, content);
    }

    /**
     * @return the forms posted so far: "path", then each text field, and each file part as
     *         "file name:size"
     */
    public synchronized List<Map<String, String>> getForms() {
        return new ArrayList<>(forms);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        byte[] reply;
        String type = "text/html; charset=UTF-8"; // the text replies are written as UTF-8
        synchronized (this) {
            if ("POST".equals(exchange.getRequestMethod())) {
                Map<String, String> form = parse(exchange.getRequestHeaders().getFirst("Content-Type"),
                        read(exchange.getRequestBody()));
                form.put("path", path);
                forms.add(form);
                String answer = answer(path, form);
                status = answer == null ? 404 : 200;
                reply = (answer == null ? "no such form" : answer).getBytes(StandardCharsets.UTF_8);
            } else if (files.containsKey(path)) {
                reply = files.get(path);
                type = "application/octet-stream";
            } else if (path.startsWith("/mweb/")) {
                String query = exchange.getRequestURI().getRawQuery();
                reply = ("<html><body>" + path + (query == null ? "" : "?" + query) + "</body></html>")
                        .getBytes(StandardCharsets.UTF_8);
            } else {
                status = 404;
                reply = "not found".getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /** The answer the app reads for a form, or null for an unknown path. */
    private static String answer(String path, Map<String, String> form) throws IOException {
        List<String> photos = new ArrayList<>();
        String empty = null;
        for (Map.Entry<String, String> field : form.entrySet()) {
            if (field.getKey().startsWith("f_file")) {
                photos.add(field.getValue());
            } else if (field.getValue().isEmpty() && !field.getKey().equals("mode")) {
                empty = field.getKey();
            }
        }
        boolean v2 = path.endsWith("4th");
        if (path.equals("/mweb/main/rootingLog")) {
            return form.containsKey("deviceid") && form.containsKey("os") ? "1" : "0";
        }
        if (path.startsWith("/mweb/reward/")) {
            if (photos.isEmpty()) {
                return "ERROR";
            }
            List<String> results = new ArrayList<>();
            for (String photo : photos) {
                String[] nameSize = photo.split(":");
                results.add("\"전송성공" + (v2 ? "|" + nameSize[0] + "|" + nameSize[1] : "") + "\"");
            }
            return results.toString();
        }
        if (!path.startsWith("/mweb/counter/") && !path.startsWith("/mweb/contract/")) {
            return null;
        }
        if (empty != null) {
            return path.contains("replacefinish") ? "99|" + URLEncoder.encode(empty + " is empty", "utf-8") : "99";
        }
        if (path.contains("/wealth/") && v2) {
            StringBuilder attached = new StringBuilder();
            for (int i = 0; i < photos.size(); i++) {
                attached.append(i == 0 ? "" : "^").append(i + 1).append('|').append(photos.get(i).replace(':', '|'));
            }
            return "00," + attached;
        }
        return "00";
    }

    /** The fields of a url-encoded or multipart form. */
    private static Map<String, String> parse(String contentType, byte[] body) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        Map<String, String> type = params(contentType);
        if (contentType != null && contentType.startsWith("multipart/")) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + type.get("boundary"))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                Map<String, String> disposition = params(part.substring(0, split));
                String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
                if (disposition.containsKey("filename")) {
                    form.put(disposition.get("name"), disposition.get("filename") + ":" + value.length());
                } else {
                    form.put(disposition.get("name"),
                            new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        } else {
            String charset = type.containsKey("charset") ? type.get("charset") : "UTF-8";
            for (String pair : new String(body, StandardCharsets.ISO_8859_1).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), charset),
                            URLDecoder.decode(pair.substring(eq + 1), charset));
                }
            }
        }
        return form;
    }

    private static Map<String, String> params(String header) {
        Map<String, String> params = new HashMap<>();
        if (header != null) {
            Matcher m = PARAM.matcher(header);
            while (m.find()) {
                params.put(m.group(1), m.group(2));
            }
        }
        return params;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
