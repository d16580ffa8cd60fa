/*
 * Exercises the JSON post that ApiBank.getClassifyQuestion makes, against a JDK HttpServer on a
 * free local port that the jk.server system property points to for each test. The handler records
 * the last posted body. It answers with a fixed success JSON, or with status 500 and no body when
 * classifyIds is "500". The tests cover parsing and signing, the server error, a port with nothing
 * listening, and the failure path of AsyncTaskManager back onto the main looper.
 */
package com.jk.module.library.http.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jk.module.library.BaseApp;
import com.jk.module.library.TestApp;
import com.jk.module.library.http.ApiBank;
import com.jk.module.library.http.response.DataStringResponse;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The JSON post of the Api classes (through HttpRequestV2) and its error paths, against a small
 * server on 127.0.0.1 reached through the jk.server setting of BaseAction.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class HttpRequestV2Test {

    private HttpServer server;
    /**
     * Written on the server's handler thread and read on the test thread, hence an
     * AtomicReference.
     */
    private final AtomicReference<JSONObject> posted = new AtomicReference<>();

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when jk.server is set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/apiBank.php", ex -> {
            JSONObject body = JSON.parseObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            posted.set(body);
            byte[] answer = (body.getString("classifyIds").equals("500")
                    ? "" : "{\"status\":1,\"errInfo\":\"\",\"data\":\"101,102\"}").getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer that no body follows, so the 500 answer is sent
            // without content.
            ex.sendResponseHeaders(answer.length == 0 ? 500 : 200, answer.length == 0 ? -1 : answer.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        // Set only after start so the chosen port is known; stop clears it so later tests don't
        // reach a stopped server.
        System.setProperty("jk.server", "127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stop() {
        System.clearProperty("jk.server");
        server.stop(0);
    }

    @Test
    public void answerIsParsedIntoTheResponseClassAndTheBodyIsSigned() throws HttpException {
        DataStringResponse res = ApiBank.getClassifyQuestion("7,8");

        assertTrue(res.isSucc());
        assertEquals("101,102", res.getData());
        JSONObject body = posted.get();
        assertEquals("jkBank.getClassifyQuestion", body.getString("apiMethod"));
        // Only the sign's length of 32 characters is checked, not its value.
        assertEquals(32, body.getString("sign").length());
    }

    @Test
    public void serverErrorGivesHttpExceptionWithTheStatus() {
        try {
            ApiBank.getClassifyQuestion("500");
            fail();
        } catch (HttpException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("接口异常:"));
            // The message ends with the HTTP status the server returned.
            assertTrue(e.getMessage(), e.getMessage().endsWith("响应：500"));
        }
    }

    @Test
    public void unreachableHostGivesHttpException() throws Exception {
        int closedPort;
        // Opening and closing a ServerSocket yields a port that was free and now has no listener,
        // so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Overrides the property set in start; stop still clears it afterwards.
        System.setProperty("jk.server", "127.0.0.1:" + closedPort);
        try {
            ApiBank.getClassifyQuestion("7");
            fail();
        } catch (HttpException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("接口异常:"));
        }
    }

    @Test
    public void asyncFailureReachesOnFailureOnTheMainThread() throws Exception {
        AtomicReference<Object[]> failure = new AtomicReference<>();
        // Request id 3 comes back as the what argument of onFailure.
        AsyncTaskManager.getInstance(BaseApp.getContext()).request(3, false, new OnDataListener() {
            @Override
            public Object doInBackground(int what, String result) throws HttpException {
                return ApiBank.getClassifyQuestion("500");
            }

            @Override
            public void onSuccess(int what, Object obj) {
                fail();
            }

            @Override
            public void onFailure(int what, int state, Object obj) {
                assertEquals(Looper.getMainLooper(), Looper.myLooper());
                failure.set(new Object[]{what, state, obj});
            }
        });
        // Polls for up to 500 rounds of 10 ms, about 5 seconds, idling the paused main looper each
        // round so the posted onFailure can run.
        for (int i = 0; i < 500 && failure.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(3, failure.get()[0]);
        // The HttpException thrown in doInBackground arrives as obj, with state HTTP_ERROR_CODE.
        assertEquals(AsyncTaskManager.HTTP_ERROR_CODE, failure.get()[1]);
        assertTrue(failure.get()[2] instanceof HttpException);
    }
}
