/*
 * Starts a JDK HttpServer on a free loopback port before each test and points both request
 * factories at it with prefix /api and suffix "do". A method name such as "echo" therefore becomes
 * /api/echo/do. answer dispatches on that method segment: it either echoes what the request
 * carried inside a {"d": ...} JSON body, or returns gzip, plain text, an empty body, a
 * Service-Status 403, a 401 or a 500. The invoker keeps one DefaultHttpContext across calls, which
 * is how the cookie from one answer rides on the next request. The tests check URI and body
 * encoding, decompression, text download, and how status errors become exceptions and
 * task-listener callbacks.
 */
package cn.com.dalvanor.yueguangbaohe.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.com.dalvanor.yueguangbaohe.common.app.DefaultTaskListener;
import cn.com.dalvanor.yueguangbaohe.common.exception.UnauthorizedException;
import cn.com.dalvanor.yueguangbaohe.common.http.request.FormHttpRequestFactory;
import cn.com.dalvanor.yueguangbaohe.common.http.request.JsonHttpRequestFactory;
import cn.com.dalvanor.yueguangbaohe.common.http.response.DelegateHttpResponseHandler;
import cn.com.dalvanor.yueguangbaohe.common.task.AsyncTask;
import cn.com.dalvanor.yueguangbaohe.common.task.StatefulAsyncTask;

import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Form and JSON requests through DefaultHttpInvoker and its response handlers. */
@RunWith(RobolectricTestRunner.class)
public class DefaultHttpInvokerTest {

    /** A form as the app hands it to the factories: private fields, one of them an array. */
    static class LoginForm {
        /**
         * The space shows the two encodings: %20 in a query string, + in a form body.
         */
        private String name = "li lei";
        /**
         * An array field expands to a repeated parameter: ids=1&ids=2.
         */
        private int[] ids = {1, 2};
    }

    /**
     * A new server per test, since JUnit creates a fresh instance for each test.
     */
    HttpServer server;
    FormHttpRequestFactory formFactory = new FormHttpRequestFactory();
    JsonHttpRequestFactory jsonFactory = new JsonHttpRequestFactory();
    DefaultHttpInvoker invoker = new DefaultHttpInvoker();

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port; backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        server.start();
        String prefix = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
        // JsonHttpRequestFactory is a FormHttpRequestFactory, so one loop configures both.
        for (FormHttpRequestFactory factory : new FormHttpRequestFactory[] {formFactory, jsonFactory}) {
            factory.setHttpPrefix(prefix);
            factory.setSuffix("do");
        }
        // The shared context keeps the cookie set by the first echo for the second request in the
        // same test.
        invoker.setHttpContext(new DefaultHttpContext());
        invoker.setHttpResponseHandler(new DelegateHttpResponseHandler());
        invoker.setConnectionTimeout(5000);
        invoker.setSocketTimeout(5000);
        // Makes StatefulAsyncTask run onExecute on the calling thread, so real HTTP happens before
        // the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() {
        // Stops at once, without waiting for open exchanges.
        server.stop(0);
    }

    /** The server answers by the method name in the path: /api/<method>/do. */
    private void answer(HttpExchange exchange) throws IOException {
        // "/api/echo/do".split("/") gives ["", "api", "echo", "do"], so index 2 is the method.
        String method = exchange.getRequestURI().getPath().split("/")[2];
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        byte[] answer;
        switch (method) {
            case "echo":
                // seen joins the method, raw query, Content-Type, body and Cookie with " | "; a
                // missing header prints "null".
                String seen = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery()
                        + " | " + exchange.getRequestHeaders().getFirst("Content-Type") + " | " + body
                        + " | " + exchange.getRequestHeaders().getFirst("Cookie");
                // The cookie the next request in the test must send back.
                exchange.getResponseHeaders().add("Set-Cookie", "sid=42; Path=/");
                send(exchange, 200, "application/json", json(seen));
                return;
            case "text":
                send(exchange, 200, "text/plain; charset=UTF-8", "纯文本".getBytes(StandardCharsets.UTF_8));
                return;
            // JSON compressed with gzip under application/x-gzip; getJson must still yield the
            // plain "d" value.
            case "zip":
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                    gzip.write(json("压缩"));
                }
                send(exchange, 200, "application/x-gzip", zipped.toByteArray());
                return;
            case "empty":
                // Length -1 means no body, and no Content-Type is set for this answer.
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
                return;
            case "denied":
                // HTTP status stays 200; the 403 and its reason travel only in this header.
                exchange.getResponseHeaders().add("Service-Status", "403; denied");
                send(exchange, 200, "application/json", json("no"));
                return;
            case "unauthorized":
                send(exchange, 401, "text/plain", "login".getBytes(StandardCharsets.UTF_8));
                return;
            // Any other name, "broken" among them, gets a 500.
            default:
                send(exchange, 500, "text/plain", "broken".getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * For example, json("no") gives {"d":"no"} as UTF-8 bytes.
     */
    private static byte[] json(String d) {
        com.google.gson.JsonObject object = new com.google.gson.JsonObject();
        object.addProperty("d", d);
        return object.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        // The length must be known before the body is written, hence the byte array.
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Test
    public void formGetFormPostAndJsonPostReachTheServerAndComeBackThroughTheHandlers() throws Exception {
        String getUri = formFactory.getHttpRequestUri("echo", new LoginForm());
        String get = invoker.executeByHttp(new HttpGet(getUri)).getJson();
        // The first request: the query carries the form fields, and there is no Content-Type, no
        // body and no cookie yet.
        assertEquals("GET name=li%20lei&ids=1&ids=2 | null |  | null", get);

        // The cookie that the first answer set goes with the next request.
        String post = invoker.executeByHttp(formFactory.getHttpRequest("echo", new LoginForm())).getJson();
        assertEquals("POST null | application/x-www-form-urlencoded; charset=UTF-8 | name=li+lei&ids=1&ids=2 | sid=42",
                post);

        // The JSON body wraps the form in a one-element array under "Json"; both sides are parsed
        // so field order does not matter.
        String[] jsonPost = invoker.executeByHttp(jsonFactory.getHttpRequest("echo", new LoginForm()))
                .getJson().split(" \\| ");
        assertEquals("POST null", jsonPost[0]);
        assertEquals("application/json", jsonPost[1]);
        assertEquals(JsonParser.parseString("{\"Json\":[{\"name\":\"li lei\",\"ids\":[1,2]}]}"),
                JsonParser.parseString(jsonPost[2]));

        // The answer is gzipped, and the unpacked "d" value comes back.
        assertEquals("压缩", invoker.executeByHttp(formFactory.getHttpRequest("zip")).getJson());
        // The text body comes back decoded as UTF-8, as its charset says.
        assertEquals("纯文本", invoker.downloadFileByHttp(formFactory.getHttpRequest("text")));
        // An empty answer has no Content-Type: there is nothing to hand on.
        assertNull(invoker.downloadFileByHttp(formFactory.getHttpRequest("empty")));
    }

    @Test
    public void httpsRequestsGoToTheHttpsPrefixAndHttpOnesToTheHttpPrefix() throws Exception {
        // getHttps methods use the https prefix, and getHttp methods use the http prefix.
        formFactory.setHttpPrefix("http://host/svc");
        formFactory.setHttpsPrefix("https://host/secure");
        assertEquals("https://host/secure/login/do", formFactory.getHttpsRequest("login").getURI().toString());
        // The https URI uses the same query encoding as the GET above.
        assertEquals("https://host/secure/login/do?name=li%20lei&ids=1&ids=2",
                formFactory.getHttpsRequestUri("login", new LoginForm()));
        assertEquals("http://host/svc/login/do", formFactory.getHttpRequest("login").getURI().toString());
    }

    /** Only the Service-Status header's 403 means unauthorized; any other HTTP status is a plain error. */
    @Test
    public void statusErrorsRaiseTheirExceptionsAndReachTheTaskListener() throws Exception {
        // A real 401 is a plain HttpResponseException, not the unauthorized subtype.
        try {
            invoker.executeByHttp(formFactory.getHttpRequest("unauthorized"));
            fail();
        } catch (HttpResponseException e) {
            assertFalse(e instanceof UnauthorizedException);
            assertEquals(401, e.getStatusCode());
        }
        try {
            // A 200 answer with Service-Status "403; denied" becomes UnauthorizedException, with
            // code 403 and reason "denied".
            invoker.executeByHttp(formFactory.getHttpRequest("denied"));
            fail();
        } catch (UnauthorizedException e) {
            assertEquals(403, e.getStatusCode());
            assertEquals("denied", e.getReasonPhrase());
        }

        List<String> heard = new ArrayList<>();
        DefaultTaskListener<HttpUriRequest, Void, Object> listener = new DefaultTaskListener<HttpUriRequest, Void, Object>() {
            public void onCompleted(AsyncTask<HttpUriRequest, Void, Object> task, Object result) {
                heard.add("completed");
            }
            public void onUnauthorized(AsyncTask<HttpUriRequest, Void, Object> task) {
                heard.add("unauthorized");
            }
            public void onInterrupted(AsyncTask<HttpUriRequest, Void, Object> task, Exception e) {
                heard.add("interrupted " + ((HttpResponseException) e).getStatusCode());
            }
        };
        // "denied" should reach onUnauthorized, and "broken" hits the server's default branch and
        // returns 500.
        for (String method : new String[] {"denied", "broken"}) {
            // onExecute lets the invoker's exception escape; the listener then gets it by type, as
            // the heard list shows.
            new StatefulAsyncTask<HttpUriRequest, Void, Object>(listener, formFactory.getHttpRequest(method)) {
                protected Object onExecute(HttpUriRequest... requests) throws Exception {
                    return invoker.executeByHttp(requests[0]);
                }
            }.start();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Neither task completes: one unauthorized, one interrupted with status 500, in start
        // order.
        assertEquals("[unauthorized, interrupted 500]", heard.toString());
    }
}
