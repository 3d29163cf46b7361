/*
 * Runs class b twice with the same URL and JSON body. The first time a local echo server is up;
 * the second time that server has been stopped. The test then expects exactly three lines under
 * the UMRemoteConfig log tag, two from the first run and one from the second.
 */
package com.umeng.cconfig.c;

import static org.junit.Assert.assertEquals;

import com.meta.game.AppTest;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class RemoteConfigSenderTest extends AppTest {

    @Test
    public void fetchPostsBodyAndHandsReplyOrUnsentBodyToRemoteConfig() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into the URL below, and the
        // server listens on loopback only.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream request = new ByteArrayOutputStream();
            int read;
            // Copies the whole request body byte by byte. The reply embeds it as the value of
            // "echo", so a body of {"appkey":"k1"} comes back as {"echo":{"appkey":"k1"}}, the
            // text the first two log lines contain.
            while ((read = in.read()) != -1) {
                request.write(read);
            }
            byte[] reply = ("{\"echo\":" + request.toString("UTF-8") + "}").getBytes("UTF-8");
            // The exact length is passed so that the reply goes out with a matching
            // Content-Length.
            exchange.sendResponseHeaders(200, reply.length);
            OutputStream os = exchange.getResponseBody();
            os.write(reply);
            os.close();
        });
        server.start();
        // The sender tells a config fetch by the fetch address inside its URL.
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/?to=https://ucc.umeng.com/v1/fetch";
        JSONObject body = new JSONObject().put("appkey", "k1");
        try {
            new b(url, body).run();
        } finally {
            // stop(0) closes the server at once, so in the second run nothing listens at the URL.
            // Its log line is expected to show reply=null and the unsent body.
            server.stop(0);
        }
        new b(url, body).run();

        // Log items are read in the order they were written. The size check fails if either run
        // logs anything more under this tag.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("UMRemoteConfig");
        assertEquals("type=1, reply={\"echo\":{\"appkey\":\"k1\"}}, unsent=null", logs.get(0).msg);
        assertEquals("config kept: {\"echo\":{\"appkey\":\"k1\"}}", logs.get(1).msg);
        assertEquals("type=1, reply=null, unsent={\"appkey\":\"k1\"}", logs.get(2).msg);
        assertEquals(3, logs.size());
    }
}
