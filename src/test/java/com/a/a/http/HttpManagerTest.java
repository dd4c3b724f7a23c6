/*
 * Drives HttpManager against com.sun.net.httpserver servers on loopback with fixed routes: an echo
 * GET, a form-POST echo, a 302 redirect and a reply delayed by 2.5 s. Each test gets a new Engine
 * subclass installed as ClientEngine.instance, which HttpManager reads its settings and log buffer
 * from; tearDown puts the previous instance back and stops the server. Some tests build their own
 * servers: a TLS server whose keytool-made certificate is trusted through system properties, and
 * raw sockets that send a truncated chunked body.
 */
package com.a.a.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.a.a.cache.StringMap;
import com.a.a.error.ClientEngine;
import com.a.a.error.LogLevel;
import com.a.a.error.ServiceParams;
import com.sdk.logging.FileLogger;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

/**
 * GET, POST, redirects, timeouts, overlap and TLS checks against a server on 127.0.0.1. The JDK's
 * TLS provider is kept (Conscrypt off) so that the system trust can be pointed at the test's
 * certificate.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class HttpManagerTest {
    /** The engine singleton the HTTP layer reads its settings from, without a configuration. */
    static class Engine extends ClientEngine {
        /**
         * Field initializers run after super returns and before the constructor body sets
         * instance, so this holds the engine that was installed before.
         */
        final ClientEngine previous = instance;

        Engine() {
            super(new ServiceParams());
            // Gives the HTTP layer a logger and an empty buffer; the POST test reads the logged
            // request from that buffer.
            logger = FileLogger.getInstance();
            logBuffer = new StringBuffer();
            instance = this;
        }

        void restore() {
            instance = previous;
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private String base;
    private Engine engine;

    /**
     * Sends the status with the exact body length, then closing the response stream ends the
     * exchange.
     */
    private static void reply(HttpExchange ex, int code, String body) throws java.io.IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    private static void routes(HttpServer s) {
        // A cached pool lets the slow route and a nested request run at once; the default executor
        // would serve one exchange at a time.
        s.setExecutor(Executors.newCachedThreadPool());
        s.createContext("/get", ex -> {
            ex.getResponseHeaders().add("Xtag", "t1");
            // Echoes the raw query and the User-Agent, so tests see how the URL was encoded and
            // which agent was sent.
            reply(ex, 200, "hello " + ex.getRequestURI().getRawQuery() + " " + ex.getRequestHeaders().getFirst("User-Agent"));
        });
        // Echoes method, content type and raw body.
        s.createContext("/post", ex -> reply(ex, 200, ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Content-Type") + " "
                + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        s.createContext("/r", ex -> {
            ex.getResponseHeaders().add("Location", "/get?q=r");
            reply(ex, 302, "");
        });
        s.createContext("/slow", ex -> {
            try {
                // 2.5 s: longer than the 1 s timeouts and the 2.4 s bound in the timeout test.
                Thread.sleep(2500);
            } catch (InterruptedException e) {
            }
            reply(ex, 200, "late");
        });
        s.start();
    }

    @Before
    public void setUp() throws Exception {
        engine = new Engine();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        routes(server);
        // The port the system picked when the server was bound to port 0.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        engine.restore();
        server.stop(0);
    }

    private int get(HttpManager m, String path, int timeout, boolean obey302, boolean checkcert) {
        // No credentials, user agent UA-1, the given timeout and the two switches under test; the
        // other flags are off.
        return m.getRequest(base + path, null, null, "UA-1", null, timeout, false, obey302, checkcert, null);
    }

    @Test
    public void getReturnsStatusBodyAndHeaders() {
        HttpManager m = new HttpManager();
        assertNull(m.getError());
        // The space in the path reaches the server as +, as the echoed query shows.
        assertEquals(200, get(m, "/get?q=a b", 5, false, false));
        assertEquals("hello q=a+b UA-1", m.getResponseContent());
        assertEquals("t1", m.getResponseData().getHeader("Xtag"));
        assertNull(m.getError());
        assertTrue(m.isFinished());
    }

    @Test
    public void postSendsUrlEncodedFormFields() {
        HttpManager m = new HttpManager();
        StringMap vars = new StringMap();
        vars.put("user", "a b&c");
        assertEquals(200, m.postRequest(base + "/post", null, null, "UA-1", null, 5, false, false, false, vars, null));
        // The field value is form-encoded: space as + and & as %26.
        assertEquals("POST application/x-www-form-urlencoded user=a+b%26c", m.getResponseContent());
        String log = engine.getLogBuffer().toString();
        // The request is also logged as JSON into the engine's log buffer.
        assertTrue(log, log.contains("\"method\":\"POST\"") && log.contains("\"postVars\""));
    }

    @Test
    public void redirectFollowedOnlyWithObey302() {
        HttpManager m = new HttpManager();
        // Without obey302 the 302 comes back as is, with its Location header readable.
        assertEquals(302, get(m, "/r", 5, false, false));
        assertEquals("/get?q=r", m.getResponseData().getHeader("Location"));
        assertEquals(200, get(m, "/r", 5, true, false));
        assertEquals("hello q=r UA-1", m.getResponseContent());
    }

    @Test
    public void postTimesOutButGetKeepsItsMinimum() {
        HttpManager m = new HttpManager();
        long start = System.currentTimeMillis();
        try {
            m.postRequest(base + "/slow", null, null, "UA-1", null, 1, false, false, false, new StringMap(), null);
            fail("no timeout");
        } catch (Exception expected) {
            // The POST honours its 1 s timeout and fails well before the 2.5 s reply.
            assertTrue(System.currentTimeMillis() - start < 2400);
        }
        // A GET waits at least 20 s, so the slow reply still arrives.
        assertEquals(200, get(m, "/slow", 1, false, false));
        assertEquals("late", m.getResponseContent());
    }

    @Test
    public void requestWhileAnotherRunsIsRefused() {
        // One-element arrays let the anonymous callback store its result and reach the manager
        // created after it.
        final Exception[] seen = new Exception[1];
        final HttpManager[] box = new HttpManager[1];
        box[0] = new HttpManager(new ProgressCallback() {
            @Override
            public void onProgress(int percentDone) {
            }

            @Override
            public void onError(int status, int size, String tag) {
                // Called with the status while the first request is still running.
                try {
                    get(box[0], "/get", 5, false, false);
                } catch (Exception e) {
                    seen[0] = e;
                }
            }
        });
        // The outer request still returns 200 after the nested one inside the callback was
        // refused.
        assertEquals(200, get(box[0], "/get", 5, false, false));
        assertTrue(String.valueOf(seen[0]), seen[0] instanceof RequestInProgressException);
        try {
            // A user with a null password, with the flag after the timeout set, is expected to
            // fail with HttpInitException.
            box[0].getRequest(base + "/get", "user", null, "UA-1", null, 5, true, false, false, null);
            fail("no password accepted");
        } catch (Exception e) {
            assertTrue(String.valueOf(e), e instanceof HttpInitException);
        }
        try {
            box[0].postRequest(base + "/post", "user", null, "UA-1", null, 5, true, false, false, new StringMap(), null);
            fail("no password accepted");
        } catch (Exception e) {
            assertTrue(String.valueOf(e), e instanceof HttpInitException);
        }
        // Neither the refused request nor the failed ones leave the manager busy.
        assertEquals(200, get(box[0], "/get", 5, false, false));
    }

    /** A new PKCS12 key store at ks (password "secret") with one self-signed certificate for localhost. */
    public static KeyStore localhostKeyStore(File ks) throws Exception {
        // The file is removed first so keytool writes a new store instead of opening an existing
        // file.
        ks.delete();
        // Runs the JDK's keytool to make an EC key pair with a certificate valid for two days; an
        // exit code of 0 is asserted.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "s", "-keyalg", "EC",
                "-dname", "CN=localhost", "-validity", "2", "-keystore", ks.getPath(), "-storetype", "PKCS12", "-storepass", "secret")
                .start();
        assertEquals(0, p.waitFor());
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(ks)) {
            store.load(in, "secret".toCharArray());
        }
        return store;
    }

    @Test
    public void selfSignedCertificateRefusedWhenCheckcertAndConfigSaySo() throws Exception {
        File ks = File.createTempFile("tls", ".p12");
        KeyStore store = localhostKeyStore(ks);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, "secret".toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        // Only key managers are given: the server presents its certificate and asks nothing of
        // clients.
        ctx.init(kmf.getKeyManagers(), null, null);
        HttpsServer tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        tls.setHttpsConfigurator(new HttpsConfigurator(ctx));
        routes(tls);
        base = "https://127.0.0.1:" + tls.getAddress().getPort();
        // The system trust holds the certificate; it names localhost, not 127.0.0.1.
        System.setProperty("javax.net.ssl.trustStore", ks.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "secret");
        try {
            HttpManager m = new HttpManager();
            engine.handleProperty("ignore.checkcert", "none");
            try {
                get(m, "/get", 5, false, true);
                fail("certificate accepted");
            } catch (Exception expected) {
                assertNotNull(m.getError());
            }
            engine.handleProperty("ignore.checkcert", "yes");
            assertEquals(200, get(m, "/get", 5, false, true));
        } finally {
            // Cleared so that later tests don't see the test's trust store.
            System.clearProperty("javax.net.ssl.trustStore");
            System.clearProperty("javax.net.ssl.trustStorePassword");
            tls.stop(0);
            ks.delete();
        }
    }

    @Test
    public void debugLogMasksThePasswordInAPostUrl() throws Exception {
        FileLogger log = FileLogger.getInstance();
        // Opens the file logger at DEBUG in the temporary folder; the finally reopens it with
        // nulls at the default level.
        log.open(tmp.getRoot().getPath(), LogLevel.DEBUG, "1", "1", "1");
        try {
            assertEquals(200, new HttpManager().postRequest(base + "/post?password=hunter2", null, null, "UA-1", null, 5, false, false, false,
                    new StringMap(), null));
            log.flush();
            String text = new String(Files.readAllBytes(new File(tmp.getRoot(), "applog.txt").toPath()), StandardCharsets.UTF_8);
            // The logged URL must show the password value as four asterisks and never the value
            // itself.
            assertTrue(text, text.contains("/post?password=****") && !text.contains("hunter2"));
        } finally {
            log.open(null, LogLevel.DEFAULT, null, null, null);
        }
    }

    @Test
    public void requestsLoggedWithoutABufferYet() throws Exception {
        // Restoring first makes the new engine's previous the original instance, not the setup
        // engine that is being dropped.
        engine.restore();
        engine = new Engine() {
            {
                logBuffer = null;
            }
        };
        HttpManager m = new HttpManager();
        assertEquals(200, get(m, "/get", 5, false, false));
        // Opening then closing a socket yields a loopback port with nothing listening, so the
        // second request can't connect.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        closed.close();
        base = "http://127.0.0.1:" + closed.getLocalPort();
        try {
            get(m, "/get", 5, false, false);
            fail("closed port answered");
        } catch (Exception e) {
            // Even with no log buffer, the connection failure must surface as an IOException.
            assertTrue(String.valueOf(e), e instanceof IOException);
        }
    }

    @Test
    public void bodyCutOffByAResetFailsTheRequest() throws Exception {
        // A raw socket, because the test needs a reply that breaks off mid-body.
        ServerSocket ss = new ServerSocket(0, 2, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            // Two answers that stop inside their first chunk and reset the connection.
            for (int i = 0; i < 2; i++) {
                try (Socket s = ss.accept()) {
                    // Announces a chunk of 9 bytes but sends 3, then waits 300 ms before closing.
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n9\r\nhal".getBytes(StandardCharsets.UTF_8));
                    s.getOutputStream().flush();
                    Thread.sleep(300);
                    // Linger set to 0 makes the close send a reset instead of an orderly end.
                    s.setSoLinger(true, 0);
                } catch (Exception e) {
                }
            }
        }).start();
        base = "http://127.0.0.1:" + ss.getLocalPort();
        HttpManager m = new HttpManager();
        // The second round goes through getUrl with a hand-built request; both paths must report
        // the cut-off body as an IOException.
        HttpRequest binary = new HttpRequest();
        binary.url = base + "/bin";
        binary.secure = true;
        try {
            for (int i = 0; i < 2; i++) {
                try {
                    int status = i == 0 ? get(m, "/text", 5, false, false) : m.getUrl(binary);
                    fail("cut-off body gave " + status);
                } catch (Exception e) {
                    assertTrue(String.valueOf(e), e instanceof IOException);
                }
            }
        } finally {
            ss.close();
        }
    }
}
