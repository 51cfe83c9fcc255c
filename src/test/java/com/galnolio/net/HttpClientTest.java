package com.galnolio.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    /** No body is a GET, a body a POST; only a 200 answer gives bytes, anything else null. */
    @Test
    public void sendRequestGivesTheBodyOfA200AnswerOnly() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/echo", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[256];
                for (int n; (n = in.read(buf)) != -1; ) {
                    body.write(buf, 0, n);
                }
            }
            byte[] answer = (exchange.getRequestMethod() + ":" + body).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            HttpClient client = new HttpClient(5000, RuntimeEnvironment.getApplication());
            assertEquals("GET:", new String(client.sendRequest(base + "/echo", null), "UTF-8"));
            assertEquals("POST:abc", new String(client.sendRequest(base + "/echo", "abc".getBytes("UTF-8")), "UTF-8"));
            assertNull(client.sendRequest(base + "/missing", null));
            assertNull(client.sendRequest("no url", null));
        } finally {
            server.stop(0);
        }
    }
}
