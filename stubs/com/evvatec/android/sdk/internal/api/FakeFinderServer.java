// Stand-in for the fake-app server that EvvatecInternalClient calls (the vendor's server, not
// available here). A loopback HTTP server that answers each call from its payload: a package on
// its danger list is DANGER, any other VALID; the remote-control apps are those on its remote
// list. It checks each payload's SHA-256 check sum. Its licence check refuses every licence, as no
// licence is issued here; an app whose check passed is one in licensedPackages (tests begin there).
package com.evvatec.android.sdk.internal.api;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class FakeFinderServer {
    private final Set<String> dangerPackages;
    private final List<String> remoteAppPackages;
    private final Set<String> integrityReported = new HashSet<>();
    /** Package ids whose licence check has passed; the check itself never adds one. */
    public final Set<String> licensedPackages = new HashSet<>();
    private final Gson gson = new Gson();
    private HttpServer server;

    public FakeFinderServer(Collection<String> dangerPackages, Collection<String> remoteAppPackages) {
        this.dangerPackages = new HashSet<>(dangerPackages);
        this.remoteAppPackages = new ArrayList<>(remoteAppPackages);
    }

    /** Starts on a free loopback port; returns the address to put in the evvatec.server property. */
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
        String path = exchange.getRequestURI().getPath();
        if (!licensedPackages.contains(exchange.getRequestHeaders().getFirst("X-Package-Id"))) {
            reply(exchange, 401, response(401, "licence refused", null));
            return;
        }
        JsonObject request;
        try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            request = gson.fromJson(reader, JsonObject.class);
        }
        List<String> entries = new ArrayList<>();
        JsonArray payload = request.getAsJsonArray("payload");
        if (payload != null) for (JsonElement e : payload) entries.add(e.getAsString());
        if (!checkSum(request.get("timestamp").getAsLong(), entries).equals(request.get("checkSum").getAsString())) {
            reply(exchange, 200, response(2, "check sum mismatch", null));
            return;
        }
        String installId = request.has("installId") ? request.get("installId").getAsString() : "";
        Object data;
        switch (path) {
            case "/fake-app/sync":
            case "/fake-app/result":
                data = fakeAppResponse(entries);
                break;
            case "/fraud-app/sync":
                data = java.util.Collections.singletonMap("status",
                        integrityReported.contains(installId) ? "FINISHED" : "READY");
                break;
            case "/fraud-app/integrity":
                integrityReported.add(installId);
                data = null;
                break;
            case "/remote-app/list":
                data = java.util.Collections.singletonMap("items", remoteAppPackages);
                break;
            case "/remote-app/not-found":
                data = null;
                break;
            case "/remote-app/found":
                List<String> found = new ArrayList<>();
                for (String packageId : entries) if (remoteAppPackages.contains(packageId)) found.add(packageId);
                data = found;
                break;
            default:
                reply(exchange, 404, response(404, "unknown call " + path, null));
                return;
        }
        reply(exchange, 200, response(0, null, data));
    }

    private Map<String, Object> fakeAppResponse(List<String> entries) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (String entry : entries) {
            JsonObject app = gson.fromJson(entry, JsonObject.class);
            String packageId = app.get("packageId").getAsString();
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("packageId", packageId);
            boolean danger = dangerPackages.contains(packageId);
            item.put("result", danger ? "DANGER" : "VALID");
            item.put("reasonCode", danger ? "LISTED" : "NONE");
            if (app.has("installer") && !app.get("installer").isJsonNull()) item.put("installer", app.get("installer").getAsString());
            if (app.has("installedTime")) item.put("installedTime", app.get("installedTime").getAsLong());
            if (app.has("updatedTime")) item.put("updatedTime", app.get("updatedTime").getAsLong());
            items.add(item);
        }
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("items", items);
        response.put("isRefresh", false);
        return response;
    }

    private Map<String, Object> response(int errorCode, String message, Object data) {
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("errorCode", errorCode);
        response.put("requestId", UUID.randomUUID().toString());
        response.put("message", message);
        response.put("success", errorCode == 0);
        if (data != null) response.put("data", data);
        return response;
    }

    private void reply(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String checkSum(long timestamp, List<String> entries) {
        try {
            StringBuilder text = new StringBuilder(Long.toString(timestamp));
            for (String entry : entries) text.append('\n').append(entry);
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
