/*
 * Exercises the response handlers used with ApiHttpClient, against StubServerRule and, in one
 * test, a local JDK HttpServer. Recorder keeps what each outcome callback receives. Each test
 * fires a GET or POST, waits until a callback lands, then checks which list got it and what the
 * app token became. Covered are the re-login and resend path for a stale token, and a resent
 * request that is still answered with ret 2. Also covered are the failure messages
 * NaturalHttpResponseHandler gives for a server error, a refused connection and no active network.
 */
package syt.qingplus.tv.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static syt.qingplus.tv.testing.StubServerRule.await;

import android.content.Context;
import android.net.ConnectivityManager;

import com.loopj.android.http.RequestParams;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import syt.qingplus.tv.main.AppContext;
import syt.qingplus.tv.testing.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class HttpHandlersTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Only the two outcome callbacks are overridden, so whatever ValidationHttpResponseHandler
     * does before calling them still runs, as the token assertions below rely on.
     */
    static class Recorder extends ValidationHttpResponseHandler {
        final List<String> successes = new ArrayList<>();
        final List<String> failures = new ArrayList<>();

        @Override
        public void onSuccess(int statusCode, String responseString) {
            successes.add(responseString);
        }

        @Override
        public void onFailure(int statusCode, String errMsg, String responseString) {
            // Keeps the status code and error message but not the body, so a failure compares as a
            // string such as status 2 followed by a space and the message.
            failures.add(statusCode + " " + errMsg);
        }
    }

    @Test
    public void staleTokenLogsInAgainAndResendsGetAndPost() throws Exception {
        AppContext app = AppContext.getInstance();
        // The starting token is kept so the test can show that a new one was stored by the time
        // success is reported.
        String oldToken = app.getToken();

        Recorder get = new Recorder();
        ApiHttpClient.get(URLs.GET_TV_INDEX, new RequestParams(), get);
        await(() -> !get.successes.isEmpty() || !get.failures.isEmpty());
        assertEquals(1, get.successes.size());
        // A ret of 0 together with a changed token shows the request went through a login before
        // success was reported.
        assertEquals(0, Result.parse(get.successes.get(0)).getRet());
        assertNotEquals(oldToken, app.getToken());

        // Setting a known bad token sends the POST down the same re-login route. Unlike GET, the
        // POST takes the app as its context argument.
        app.setToken("expired");
        Recorder post = new Recorder();
        ApiHttpClient.post(app, URLs.GET_COURSE_LIB, new JSONObject(), post);
        await(() -> !post.successes.isEmpty() || !post.failures.isEmpty());
        assertEquals(1, post.successes.size());
        assertEquals(0, Result.parse(post.successes.get(0)).getRet());
        assertNotEquals("expired", app.getToken());
    }

    @Test
    public void aResentRequestStillAnsweredRet2EndsInAFailure() throws Exception {
        // Port 0 lets the OS pick a free port, read back through getAddress below. Every request
        // to this server, including any resend, is answered with head.ret 2 and the same message.
        HttpServer relogin = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        relogin.createContext("/", exchange -> {
            byte[] body = "{\"head\":{\"ret\":2,\"msg\":\"请重新登录\"}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        relogin.start();
        try {
            Recorder get = new Recorder();
            ApiHttpClient.get("http://127.0.0.1:" + relogin.getAddress().getPort() + "/ws/task/v2/tv/index", new RequestParams(), get);
            // Only the failure list is waited on. The assertions then require exactly one failure,
            // carrying status 2 and the server's message, and no success.
            await(() -> !get.failures.isEmpty());
            assertEquals("[2 请重新登录]", get.failures.toString());
            assertTrue(get.successes.isEmpty());
        } finally {
            // stop(0) closes the server at once, and the finally block ensures this also happens
            // when an assertion fails.
            relogin.stop(0);
        }
    }

    @Test
    public void naturalHandlerReportsServerAndConnectionFailures() throws Exception {
        List<String> failures = new ArrayList<>();
        // Only onFailure is overridden, so each expected failure is found by the growing size of
        // the list.
        NaturalHttpResponseHandler handler = new NaturalHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, String errMsg, String responseString) {
                failures.add(statusCode + " " + errMsg);
            }
        };
        // A polling-login body whose url matches no issued code. The server's refusal reaches
        // onFailure with status 1.
        JSONObject unknownCode = new JSONObject().put("data", new JSONObject().put("url", "nothing"));
        ApiHttpClient.post(AppContext.getInstance(), URLs.POST_POLLING_LOGIN, unknownCode, handler);
        await(() -> !failures.isEmpty());
        assertEquals("1 无效的二维码", failures.get(0));

        // With the server stopped, the GET cannot connect and is reported with status 0 and the
        // connection message.
        stub.server().stop();
        ApiHttpClient.get(URLs.GET_QR_CODE_URL, new RequestParams(), handler);
        await(() -> failures.size() > 1);
        assertEquals("0 Connection refused", failures.get(1));

        ConnectivityManager cm = (ConnectivityManager) AppContext.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network info gives status 0 again, but with a message different from
        // the refused connection's.
        shadowOf(cm).setActiveNetworkInfo(null);
        ApiHttpClient.get(URLs.GET_QR_CODE_URL, new RequestParams(), handler);
        await(() -> failures.size() > 2);
        assertEquals("0 没有可用的网络", failures.get(2));
    }
}
