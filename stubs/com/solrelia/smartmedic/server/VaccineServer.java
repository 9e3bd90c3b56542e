// Stand-in for the vaccine's servers, on loopback: the vendor's update server (GET serves the files
// of a folder, e.g. /VACCINE/PAT/version and /VACCINE/PAT/update.zip) and the detection report
// server (POST keeps the body and answers JSON describing what it received).
package com.solrelia.smartmedic.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class VaccineServer {
    private final HttpServer server;
    private final File root;
    /** "METHOD /path" of each request received, oldest first */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** bodies of the reports received, oldest first */
    public final List<String> reports = Collections.synchronizedList(new ArrayList<String>());

    /** serves {@code root}'s files under "/" on a free loopback port */
    public VaccineServer(File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        int status = 200;
        requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
        if ("POST".equals(exchange.getRequestMethod())) {
            String received = read(exchange.getRequestBody());
            reports.add(received);
            body = ("{\"result\":{\"path\":\"" + exchange.getRequestURI().getPath() + "\",\"length\":" + received.length() + "}}")
                    .getBytes(StandardCharsets.UTF_8);
        } else {
            File file = new File(root, exchange.getRequestURI().getPath());
            if (file.getCanonicalPath().startsWith(root.getCanonicalPath()) && file.isFile()) {
                body = Files.readAllBytes(file.toPath());
            } else {
                status = 404;
                body = new byte[0];
            }
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public void stop() {
        server.stop(0);
    }
}
