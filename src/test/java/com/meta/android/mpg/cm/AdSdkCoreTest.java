package com.meta.android.mpg.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.meta.android.mpg.cm.core.net.ApiCallback;
import com.meta.android.mpg.cm.core.net.ApiResult;
import com.meta.android.mpg.cm.core.net.Request;
import com.meta.android.mpg.cm.core.net.RequestConfig;
import com.meta.android.mpg.cm.log.Logger;
import com.meta.android.mpg.cm.net.http.HttpExecutor;
import com.meta.android.mpg.cm.net.http.HttpRequestConfig;
import com.meta.game.AppTest;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class AdSdkCoreTest extends AppTest {

    @Test
    public void loggerWritesAboveLevelThreeJoinedAndInChunks() {
        Logger logger = (Logger) Logger.getInstance();
        logger.log("ad", "hidden");
        logger.setLogLevel(3);
        logger.log("ad", "hidden");
        assertTrue(ShadowLog.getLogsForTag("ad").isEmpty());

        logger.setLogLevel(4);
        logger.log("ad", "a", null, 5);
        StringBuilder longMessage = new StringBuilder();
        for (int i = 0; i < 2500; i++) {
            longMessage.append('x');
        }
        logger.log("ad", longMessage);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ad");
        assertEquals("a; nullptr; 5", logs.get(0).msg);
        assertEquals(4, logs.size());
        assertEquals(1000, logs.get(1).msg.length());
        assertEquals(1000, logs.get(2).msg.length());
        assertEquals(500, logs.get(3).msg.length());
        logger.setLogLevel(0);
    }

    @Test
    public void requestConfigBuildsGetAndPostBodies() {
        RequestConfig get = new HttpRequestConfig.Builder().url("http://127.0.0.1/ads?slot=1")
                .params(Collections.<String, Object>singletonMap("ignored", 1)).build();
        assertEquals("GET", get.getMethod());
        assertEquals("http://127.0.0.1/ads?slot=1", get.getUrl());
        assertTrue(get.getHeaders().containsKey("User-Agent"));
        assertNull(get.getBody());

        HttpRequestConfig post = (HttpRequestConfig) new HttpRequestConfig.Builder().url("http://127.0.0.1/ads")
                .post().params(Collections.<String, Object>singletonMap("slot", 7)).build();
        assertEquals("POST", post.getMethod());
        assertEquals("http://127.0.0.1/ads", post.getUrl());
        assertEquals("slot=7", post.getBody());
        post.addHeader("Content-Type", "application/json; charset=utf-8");
        assertEquals("{\"slot\":7}", post.getBody());

        RequestConfig form = new HttpRequestConfig.Builder().url("http://127.0.0.1/ads")
                .post().params(Collections.<String, Object>singletonMap("q", "a b&c=d")).build();
        assertEquals("q=a%20b%26c%3Dd", form.getBody());
    }

    private static HttpServer serve(int status, String reply) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = reply.getBytes("UTF-8");
            exchange.sendResponseHeaders(status, body.length);
            OutputStream os = exchange.getResponseBody();
            os.write(body);
            os.close();
        });
        server.start();
        return server;
    }

    private static String url(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
    }

    /**
     * Executes off the main thread as callers must, and returns what reached the callback.
     */
    private static Object[] execute(String url) throws Exception {
        final Object[] outcome = new Object[2];
        final Request request = new Request(new HttpRequestConfig.Builder().url(url).build());
        final ApiCallback<ApiResult<Object>> callback = new ApiCallback<ApiResult<Object>>() {
            @Override
            public void onSuccess(ApiResult<Object> result) {
                outcome[0] = result.getMessage();
                outcome[1] = result.getData();
            }

            @Override
            public void onFailure(int code, String message) {
                outcome[0] = code;
                outcome[1] = message;
            }
        };
        Thread worker = new Thread(() -> HttpExecutor.getInstance().executeAsync(request, callback));
        worker.start();
        worker.join();
        assertNull(outcome[0]);
        shadowOf(Looper.getMainLooper()).idle();
        return outcome;
    }

    @Test
    public void executorHandsDataOrFailureToTheMainThread() throws Exception {
        HttpServer ok = serve(200, "{\"return_code\":200,\"return_msg\":\"ok\",\"data\":{\"id\":1}}");
        HttpServer refused = serve(200, "{\"return_code\":0,\"return_msg\":\"no fill\"}");
        HttpServer broken = serve(500, "boom");
        HttpServer garbled = serve(200, "{not json");
        try {
            Object[] outcome = execute(url(ok));
            assertEquals("ok", outcome[0]);
            assertEquals(1, ((JSONObject) outcome[1]).getInt("id"));
            assertEquals("[0, no fill]", Arrays.toString(execute(url(refused))));
            assertEquals("[500, boom]", Arrays.toString(execute(url(broken))));
            assertEquals("[1001, parse data exception]", Arrays.toString(execute(url(garbled))));
        } finally {
            ok.stop(0);
            refused.stop(0);
            broken.stop(0);
            garbled.stop(0);
        }
        HttpServer closed = serve(200, "");
        closed.stop(0);
        assertEquals("[1000, network abnormal]", Arrays.toString(execute(url(closed))));
    }

    @Test
    public void executorRefusesTheMainThread() {
        try {
            HttpExecutor.getInstance().executeAsync(new Request(new HttpRequestConfig.Builder().url("http://127.0.0.1/").build()), null);
            fail();
        } catch (UnsupportedOperationException expected) {
            assertEquals("can't request in main thread", expected.getMessage());
        }
    }
}
