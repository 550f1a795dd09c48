/*
 * Robolectric tests that run HttpClientInst's post, get and uploadImg against an in-process
 * com.sun.net.httpserver server. They check both what goes over the wire and which OnRequestAction
 * callbacks arrive. The server records each request's headers and body in shared lists that the
 * tests read by index, so request order matters. Synchronous calls have delivered their callbacks
 * when they return; asynchronous ones are awaited by idling the main looper in Recorder.await.
 * HttpClientInst and HttpDns are process-wide, so a token or cached IP from one test stays for the
 * next.
 */
package com.garnorio.ccpay.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.garnorio.ccpay.utils.http.HttpDns;
import com.loopj.android.http.RequestParams;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * HttpClientInst against a local server; src/test/hosts maps the test host names to this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpClientInstTest {
    /**
     * Synchronized because the server's handler threads add entries while the test thread reads
     * them.
     */
    private final List<Headers> headers = Collections.synchronizedList(new ArrayList<>());
    private final List<String> bodies = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;
    /**
     * A fully created activity that is not finishing until a test calls finish.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Serves the given status and body on 127.0.0.1 (or the given address), recording each request;
     * port 443 serves TLS with the upload host's certificate from the tests' trust store.
     */
    private String serve(String host, int port, int status, byte[] body) throws Exception {
        // The trust store path and password come from system properties. Both must be set for the
        // TLS case; otherwise getProperty returns null and toCharArray throws.
        if (port == 443) {
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
            keyManagers.init(KeyStore.getInstance(new File(System.getProperty("javax.net.ssl.trustStore")), password), password);
            SSLContext tls = SSLContext.getInstance("TLS");
            // No trust managers and no random source are given: the server only has to present its
            // own key.
            tls.init(keyManagers.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(host, port), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            server = https;
        } else {
            // Port 0 lets the system choose a free port, which getAddress reads back below.
            server = HttpServer.create(new InetSocketAddress(host, port), 0);
        }
        server.createContext("/", exchange -> {
            headers.add(exchange.getRequestHeaders());
            // ISO-8859-1 maps each byte to one char, so binary parts of a multipart body, such as
            // the PNG signature, can be matched as text.
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
            // For an empty body the length is 0, which this server API treats as chunked encoding
            // rather than no body.
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The URL names the bound address and the path /pay; tests replace the host text to reach
        // the same server by name.
        return "http://" + host + ":" + server.getAddress().getPort() + "/pay";
    }

    @After
    public void stop() {
        if (server != null) {
            // Runs after every test, including tests that have already stopped their server;
            // stop(0) does not wait for open exchanges.
            server.stop(0);
        }
    }

    /** Records the callbacks in order; a result ends the request. */
    private static class Recorder implements OnRequestAction<String> {
        /**
         * Shared with the threads that deliver callbacks, hence synchronized.
         */
        final List<String> events = Collections.synchronizedList(new ArrayList<>());
        /**
         * Set only by the result callback, so it tells whether success or failure arrived on the
         * main thread. It is volatile because that callback may run on another thread.
         */
        volatile boolean onMain;

        public void onStart() { events.add("start"); }
        public void onFinish() { events.add("finish"); }
        public void onSuccess(Object tag, String result) { done("success " + result); }
        public void onFailure(int code, String msg) { done("failure " + code + " " + msg); }
        public void onProgress(int bytesWritten, int totalSize) { events.add("progress"); }

        private void done(String event) {
            onMain = Looper.myLooper() == Looper.getMainLooper();
            events.add(event);
        }

        /** Lets the main looper deliver callbacks until the event has arrived. */
        Recorder await(String event) throws InterruptedException {
            // Polls every 20 ms for up to 10 seconds and idles the main looper each round, so
            // callbacks posted there are delivered. On timeout the assertion fails and lists the
            // events seen so far.
            for (long end = System.currentTimeMillis() + 10000; !events.contains(event); Thread.sleep(20)) {
                assertTrue("no " + event + " in " + events, System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return this;
        }
    }

    /**
     * A new one-field form, sent on the wire as orderId=A1.
     */
    private static RequestParams params() {
        RequestParams params = new RequestParams();
        params.put("orderId", "A1");
        return params;
    }

    @Test
    public void postSendsTheFormAndHeaders_andDecodesTheAnswer() throws Exception {
        String url = serve("127.0.0.1", 0, 200, "已支付".getBytes(StandardCharsets.UTF_8));
        HttpClientInst.getIns().setToken("tok-1");
        Recorder sync = new Recorder();
        // Judging by the other calls, the first flag makes post deliver all its callbacks before
        // it returns, and the second adds the X-Client-User header.
        HttpClientInst.getIns().post(activity, url, params(), true, true, sync);
        assertEquals(List.of("start", "success 已支付", "finish"), sync.events);
        assertEquals("orderId=A1", bodies.get(0));
        // The token set above is sent as JSON in X-Client-User.
        assertEquals("{\"authorization_token\":\"tok-1\"}", headers.get(0).getFirst("X-Client-User"));
        assertEquals("true", headers.get(0).getFirst("encode"));
        // X-Client-Event is Base64 of UTF-8 JSON, the same form ProtocolBase.encode produces, and
        // is decoded that way here.
        JSONObject event = new JSONObject(new String(Base64.getDecoder().decode(
                headers.get(0).getFirst("X-Client-Event")), StandardCharsets.UTF_8));
        // The expected package is the test app's own, which MachineInfoUtil reads from the
        // context.
        assertEquals("com.ng.test", event.getString("package"));
        // Expects imei and mac, which MachineInfoUtil adds only while both CCPayCollectionControl
        // switches are on.
        assertTrue(event.has("imei") && event.has("mac"));

        // After removeCookie the token header is still sent, but with an empty token, as the last
        // request shows.
        HttpClientInst.getIns().removeCookie();
        Recorder async = new Recorder();
        HttpClientInst.getIns().post(activity, url, params(), false, true, async);
        // This post returns before its callbacks arrive, so the test waits for finish, the last
        // one.
        async.await("finish");
        // The most recently recorded headers belong to this second request.
        assertEquals("{\"authorization_token\":\"\"}", headers.get(headers.size() - 1).getFirst("X-Client-User"));
    }

    @Test
    public void postReportsAnErrorStatus_andNothingForAFinishedActivity() throws Exception {
        String url = serve("127.0.0.1", 0, 500, new byte[0]);
        Recorder failed = new Recorder();
        // An asynchronous call without the user header: X-Client-User is absent, not empty.
        HttpClientInst.getIns().post(activity, url, params(), false, false, failed);
        // A 500 status reaches onFailure with that status and the fixed error text.
        failed.await("failure 500 网络请求错误");
        assertEquals(null, headers.get(0).getFirst("X-Client-User"));

        // For a finished activity the call still reports start and finish, but gives no result
        // callback.
        activity.finish();
        Recorder finished = new Recorder();
        HttpClientInst.getIns().post(activity, url, params(), true, false, finished);
        assertEquals(List.of("start", "finish"), finished.events);
    }

    /**
     * Polls the process-wide HttpDns cache every 20 ms, for up to 10 seconds, until the host has
     * an IP.
     */
    private static String awaitIp(String host) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; HttpDns.getInstance().getHostIp(host) == null; ) {
            assertTrue("no IP for " + host, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        return HttpDns.getInstance().getHostIp(host);
    }

    @Test
    public void aHostThatAnsweredIsThenReachedByItsIpWithTheHostHeader() throws Exception {
        // The URL names pay.ccpay.test, which the test hosts file maps to this machine, so the
        // first request goes out by name.
        String url = serve("127.0.0.1", 0, 200, "ok".getBytes(StandardCharsets.UTF_8))
                .replace("127.0.0.1", "pay.ccpay.test");
        HttpClientInst.getIns().post(activity, url, params(), true, false, new Recorder());
        // A successful request makes HttpDns resolve the host; the lookup runs on the resolver
        // thread, hence the wait.
        assertEquals("127.0.0.1", awaitIp("pay.ccpay.test"));
        Recorder swapped = new Recorder();
        // This request goes to the cached IP and must still reach the same server.
        HttpClientInst.getIns().post(activity, url, params(), true, false, swapped);
        assertEquals(List.of("start", "success ok", "finish"), swapped.events);
        // Sent by name, the Host header includes the port from the URL; sent to the IP with an
        // explicit Host, it carries the bare host name.
        assertEquals("pay.ccpay.test:" + server.getAddress().getPort(), headers.get(0).getFirst("Host"));
        assertEquals("pay.ccpay.test", headers.get(1).getFirst("Host"));

        // A failed request resolves the host name again, not the IP it went to: once a later
        // lookup on the same resolver thread is done, the IP has not been looked up.
        server.stop(0);
        HttpClientInst.getIns().post(activity, url, params(), true, false, new Recorder());
        HttpDns.getInstance().parseHost("localhost");
        awaitIp("localhost");
        assertEquals(null, HttpDns.getInstance().getHostIp("127.0.0.1"));
    }

    @Test
    public void getDecodesInTheGivenCharsetOnTheMainThread_andFailsWithMinusOne() throws Exception {
        // The server sends GBK bytes, which decode back to the same text only in GBK.
        String url = serve("127.0.0.1", 0, 200, "中文".getBytes(Charset.forName("GBK")));
        Recorder gbk = new Recorder();
        HttpClientInst.getIns().get(url, "GBK", gbk);
        // get takes no activity and delivers its result on the main looper, which onMain confirms.
        assertTrue(gbk.await("success 中文").onMain);

        Recorder badCharset = new Recorder();
        HttpClientInst.getIns().get(url, "NO-SUCH-CHARSET", badCharset);
        // An unknown charset name and an unreachable server both report -1 with the same text,
        // while an HTTP error status reports the status itself.
        badCharset.await("failure -1 网络请求错误");
        server.stop(0);
        Recorder unreachable = new Recorder();
        HttpClientInst.getIns().get(url, "UTF-8", unreachable);
        unreachable.await("failure -1 网络请求错误");
    }

    @Test
    public void uploadImgSendsAnExistingFileOverTls_andRefusesAMissingOne() throws Exception {
        serve("127.0.0.2", 443, 200, "{\"key\":\"md5-1\"}".getBytes(StandardCharsets.UTF_8));
        Recorder missing = new Recorder();
        // A missing file fails at once with only a failure callback, with no start or finish, and
        // nothing is sent.
        HttpClientInst.getIns().uploadImg(activity, "md5-1", "up-token", new File("no-such.png"), missing);
        assertEquals(List.of("failure -1 文件不存在~"), missing.events);
        assertTrue(bodies.isEmpty());

        File image = File.createTempFile("avatar", ".png");
        Files.write(image.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        Recorder upload = new Recorder();
        HttpClientInst.getIns().uploadImg(activity, "md5-1", "up-token", image, upload);
        // start comes first, and progress arrives at least once while the multipart body is
        // written.
        assertEquals("start", upload.events.get(0));
        assertTrue(upload.events.contains("progress"));
        assertTrue(upload.events.contains("success {\"key\":\"md5-1\"}"));
        String body = bodies.get(0);
        // The key, token and file travel as multipart parts; only the key and file part names are
        // checked, while the token is matched by its value alone.
        assertTrue(headers.get(0).getFirst("Content-Type").startsWith("multipart/form-data"));
        assertTrue(body, body.contains("name=\"key\"") && body.contains("md5-1") && body.contains("up-token")
                && body.contains("name=\"file\"") && body.contains("\u0089PNG"));
    }
}
