// Stand-in for the call-service launcher server (register, report, key, session, verify, sync,
// push logs, uploads) and its config host: a small HTTP server on loopback. Requests are answered
// from their payload; uploads are kept by name and answered from what is kept; the config host
// serves the last config that was put to it.
package com.pririra.launcher.server;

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
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LauncherServerStandIn {

    /** Result code of an accepted request. */
    public static final String CODE_OK = "0000";
    /** Result code of a request the server cannot read. */
    public static final String CODE_BAD_REQUEST = "9000";

    private final HttpServer server;
    private final List<JSONObject> requests = new ArrayList<>();
    private final Map<String, byte[]> uploads = new LinkedHashMap<>();
    private String config = "{}";

    public LauncherServerStandIn() throws IOException {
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

    /** @return the JSON requests received so far */
    public synchronized List<JSONObject> getRequests() {
        return new ArrayList<>(requests);
    }

    /** @return the files uploaded so far, by name */
    public synchronized Map<String, byte[]> getUploads() {
        return new LinkedHashMap<>(uploads);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        byte[] body = read(exchange.getRequestBody());
        int status = 200;
        String reply;
        try {
            if (path.startsWith("/config")) {
                if ("GET".equals(method)) {
                    synchronized (this) {
                        reply = config;
                    }
                } else {
                    String text = new String(body, StandardCharsets.UTF_8);
                    new JSONObject(text);
                    synchronized (this) {
                        config = text;
                    }
                    reply = new JSONObject().put("result", CODE_OK).toString();
                }
            } else if (path.startsWith("/upload")) {
                String name = exchange.getRequestURI().getQuery().replaceFirst("^name=", "");
                synchronized (this) {
                    uploads.put(name, body);
                    reply = new JSONObject().put("result", CODE_OK).put("name", name)
                            .put("size", uploads.get(name).length).put("files", uploads.size()).toString();
                }
            } else {
                JSONObject request = new JSONObject(new String(body, StandardCharsets.UTF_8));
                synchronized (this) {
                    requests.add(request);
                }
                reply = answer(request).toString();
            }
        } catch (Exception e) {
            status = 400;
            reply = "{\"result\":\"" + CODE_BAD_REQUEST + "\",\"message\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** Answers a launcher request: its type and key come back with an id made from them. */
    private static JSONObject answer(JSONObject request) throws Exception {
        JSONObject reply = new JSONObject().put("result", CODE_OK);
        if (request.has("label"))
            return reply.put("label", request.getString("label"));
        String key = request.optString("key", null);
        if (key == null || key.length() == 0)
            return reply.put("result", CODE_BAD_REQUEST);
        JSONObject data = new JSONObject(request.getString("data"));
        return reply.put("type", data.optString("type")).put("key", key)
                .put("id", Integer.toHexString((key + data.optString("launcherId")).hashCode()));
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] bytes = new byte[4096];
        int n;
        while ((n = in.read(bytes)) != -1)
            buffer.write(bytes, 0, n);
        return buffer.toByteArray();
    }
}
