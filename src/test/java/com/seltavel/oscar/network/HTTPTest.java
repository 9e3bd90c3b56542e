package com.seltavel.oscar.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HTTPTest {

    @Test
    public void postsJsonAndReadsTheAnswer() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] answer = ("{\"echo\":" + body + ",\"type\":\"" + exchange.getRequestHeaders().getFirst("Content-type") + "\"}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            assertEquals("{\"echo\":{\"a\":1},\"type\":\"application/json\"}", new HTTP().post(false, url, "{\"a\":1}"));
        } finally {
            server.stop(0);
        }
        assertNull(new HTTP().post(false, "no url", "{}"));
        assertNull(new HTTP().post(false, "http://127.0.0.1:1/", "{}"));
    }
}
