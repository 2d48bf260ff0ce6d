/*
 * Shared fixture for the SDK tests. One MockWebServer, started in a static initializer, serves
 * every HTTP request in the JVM from a path-to-reply map and records each request in a shared list
 * that tests search or count. System properties set before it starts supply the SDK's key, signing
 * secret and server url. Before each test a new CloudPeer loopback socket is opened and its
 * address becomes the message peer property, then an activity is built and the SDK initialized.
 * After each test the SDK is destroyed, the user id cleared and the peer closed. await and the
 * helpers built on it poll a condition while idling the main looper.
 */
package com.obvovo.cpsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.obvovo.cpsdk.utils.MiguUtils;

import cn.emagsoftware.gamehall.util.AESSecretUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Fixtures for the SDK's tests, set up the way a game runs: the README's settings point the SDK at
 * this machine, one game server (MockWebServer) serves the whole JVM, and each test gets its own
 * cloud terminal (a loopback socket peer of the message channel), MiguSdk.init and a game activity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * Default success body, returned for any path with no stored reply.
     */
    static final String OK = "{\"returnCode\":\"000000\",\"message\":\"ok\"}";

    /**
     * Replies keyed by encoded path, cleared before each test so a reply set in one test does not
     * answer the next.
     */
    private static final Map<String, MockResponse> replies = new ConcurrentHashMap<>();
    /**
     * All recorded requests in arrival order; every access locks on the list, because the
     * dispatcher adds from the server's threads while tests read on the test thread.
     */
    private static final List<RecordedRequest> requests = new ArrayList<>();
    /**
     * Declared after replies and requests so static initialization creates both before the
     * dispatcher can use them.
     */
    static final MockWebServer server = startServer();

    protected Activity activity;
    protected CloudPeer peer;

    private static MockWebServer startServer() {
        // AES key and signing secret set as system properties ahead of any test, next to the
        // server url below.
        System.setProperty("cpsdk.aes.key", "0123456789abcdef");
        System.setProperty("cpsdk.sign.secret", "test-secret");
        MockWebServer web = new MockWebServer();
        web.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                synchronized (requests) {
                    requests.add(request);
                }
                // Matching uses the encoded path only, so query strings do not change which reply
                // is used.
                MockResponse reply = replies.get(request.getRequestUrl().encodedPath());
                if (reply != null) {
                    return reply;
                }
                // When the request carries an mgHeaders header, the default body is encrypted;
                // otherwise it is plain.
                return new MockResponse().setBody(request.getHeader("mgHeaders") != null ? AESSecretUtil.encryption(OK) : OK);
            }
        });
        try {
            // Port 0 binds a free loopback port.
            web.start(InetAddress.getLoopbackAddress(), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // The url of "/" becomes the SDK's base server url, now that the port is known.
        System.setProperty("cpsdk.server.url", web.url("/").toString());
        return web;
    }

    @Before
    public void setUpSdk() throws IOException {
        // Replies and recorded requests are reset each test; the server itself lives for the whole
        // JVM.
        replies.clear();
        synchronized (requests) {
            requests.clear();
        }
        peer = new CloudPeer();
        // init connects to this address; tests that clear the property before init get local mode
        // instead.
        System.setProperty("cpsdk.message.peer", peer.address());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Anti-addiction is switched on for every test.
        MiguUtils.setOn_Anti_Addiction(true);
        MiguSdk.init(activity, "app001", "client001", "game001");
        ObvoVo.getInstance().onCreate(activity);
    }

    @After
    public void tearDownSdk() throws IOException {
        ObvoVo.getInstance().onDestroy(activity);
        // The empty string is the logged-out user id that other tests assert.
        MiguUtils.setUserid("");
        System.clearProperty("cpsdk.message.peer");
        peer.close();
    }

    /** The server answers requests to this path with the JSON, encrypted when the SDK encrypts. */
    static void reply(String path, String json, boolean encrypted) {
        // Encrypts the body with the same AESSecretUtil the tests use to decrypt, so the SDK can
        // read it back.
        replies.put(path, new MockResponse().setBody(encrypted ? AESSecretUtil.encryption(json) : json));
    }

    static void reply(String path, MockResponse response) {
        replies.put(path, response);
    }

    /** Waits for the next request to the path, running the main looper meanwhile. */
    static RecordedRequest awaitRequest(final String path) {
        final RecordedRequest[] found = new RecordedRequest[1];
        // Removes the first match found. Repeated calls return successive requests to the same
        // path, and a later countRequests sees only the rest.
        await("a request to " + path, () -> {
            synchronized (requests) {
                for (RecordedRequest r : requests) {
                    if (r.getRequestUrl().encodedPath().equals(path)) {
                        requests.remove(r);
                        found[0] = r;
                        return true;
                    }
                }
            }
            return false;
        });
        return found[0];
    }

    static int countRequests(String path) {
        // Idling first runs posted work that may send requests; it does not wait for HTTP calls
        // still in flight.
        idle();
        synchronized (requests) {
            int n = 0;
            for (RecordedRequest r : requests) {
                if (r.getRequestUrl().encodedPath().equals(path)) {
                    n++;
                }
            }
            return n;
        }
    }

    /** The request body as the server reads it, decrypted when it came encrypted. */
    static String body(RecordedRequest request) {
        // Reads a clone of the buffer so the body can be read again later.
        String raw = request.getBody().clone().readUtf8();
        String plain = AESSecretUtil.decryption(raw);
        // An empty decryption result means the body was plain, so the raw text is returned.
        return plain.isEmpty() ? raw : plain;
    }

    /** The encrypted headers of a CpNetTask request. */
    static JSONObject secretHeaders(RecordedRequest request) throws Exception {
        // Throws if the request has no mgHeaders or they do not decrypt to JSON.
        return new JSONObject(AESSecretUtil.decryption(request.getHeader("mgHeaders")));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void await(String what, BooleanSupplier condition) {
        // Polls every 10 ms for up to 10 s of wall time, idling the main looper before each check
        // so callbacks posted there run.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The cloud terminal: the far end of the message channel, on loopback. */
    static class CloudPeer {
        /**
         * Backlog of 1 on loopback; port 0 picks a free port, which address() reports.
         */
        private final ServerSocket serverSocket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        private final BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        /**
         * Volatile because the reader thread writes these fields while the test thread reads them.
         */
        private volatile Socket socket;
        private volatile Writer writer;
        private volatile boolean closed;

        CloudPeer() throws IOException {
            // A single daemon thread accepts the one connection and queues each received line. At
            // end of stream it sets closed; an IOException from close ends it without setting
            // closed.
            Thread thread = new Thread(() -> {
                try {
                    socket = serverSocket.accept();
                    writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                    String line;
                    while ((line = in.readLine()) != null) {
                        lines.add(line);
                    }
                    closed = true;
                } catch (IOException e) {
                    // closed
                }
            });
            thread.setDaemon(true);
            thread.start();
        }

        String address() {
            // host:port form, used as the message peer property.
            return "127.0.0.1:" + serverSocket.getLocalPort();
        }

        /** The next message line the SDK sent: mid TAB payload. */
        String takeLine() throws InterruptedException {
            // Waits at most 5 s for a line.
            String line = lines.poll(5, TimeUnit.SECONDS);
            if (line == null) {
                throw new AssertionError("the cloud terminal received nothing");
            }
            return line;
        }

        JSONObject takeMessage() throws Exception {
            String line = takeLine();
            // Drops the mid up to the first tab; with no tab, indexOf gives -1 and the whole line
            // is parsed.
            return new JSONObject(line.substring(line.indexOf('\t') + 1));
        }

        boolean receivedNothing() throws InterruptedException {
            // Consumes a line if one arrives, so a failed check also removes that message from the
            // queue.
            return lines.poll(200, TimeUnit.MILLISECONDS) == null;
        }

        /** Writes one message to the SDK and lets it arrive. */
        void send(String mid, String payload) throws IOException {
            // Waits, idling the main looper, until the SDK has connected; the newline ends the
            // message for the SDK's line reader.
            await("the channel to connect", () -> writer != null);
            writer.write(mid + "\t" + payload + "\n");
            writer.flush();
        }

        /** True once the SDK closed its end of the channel. */
        boolean closedBySdk() {
            return closed;
        }

        void close() throws IOException {
            // Closing both sockets ends the reader thread's accept or readLine.
            serverSocket.close();
            if (socket != null) {
                socket.close();
            }
        }
    }
}
