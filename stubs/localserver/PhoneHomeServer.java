// Stand-in for the phone-home server (registration numbers, login records) and the usage-report
// server (event bundles), which can't be had here: a JDK HTTP server on 127.0.0.1. Point the
// engine at it with the provider config keys /client/phone-home-reg/url/ and
// /client/phone-home-login-{success,failure}/url/ (url("/phonehome?proxy=...")) and with
// default.uer.url in sdk.properties (url("/uer/")).
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class PhoneHomeServer {
    private final HttpServer http;
    private long nextNumber = 4100000001L;
    private volatile int refusal = 0;
    /** Query strings of the registration requests, in order. */
    public final List<String> registrations = Collections.synchronizedList(new ArrayList<String>());
    /** Query strings of the login records accepted, in order. */
    public final List<String> loginRecords = Collections.synchronizedList(new ArrayList<String>());
    /** Bodies of the event bundles accepted, in order. */
    public final List<String> bundles = Collections.synchronizedList(new ArrayList<String>());
    /** Number of requests refused while refuse() was in force. */
    public final AtomicInteger refused = new AtomicInteger();

    public PhoneHomeServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/phonehome", this::phoneHome);
        http.createContext("/uer/", this::events);
        http.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + path;
    }

    /** Answers every later request with this status (0 serves again), as a server that is down. */
    public void refuse(int status) {
        refusal = status;
    }

    public void stop() {
        http.stop(0);
    }

    private void phoneHome(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String proxy = q.get("proxy");
        if (refusal != 0) {
            refused.incrementAndGet();
            answer(ex, refusal, "");
        } else if ("BW_PhoneHomeReg".equals(proxy) && q.get("brand") != null && q.get("SCC") != null) {
            registrations.add(ex.getRequestURI().getRawQuery());
            String number;
            synchronized (this) {
                number = Long.toString(nextNumber++);
            }
            answer(ex, 200, number);
        } else if (proxy != null && proxy.startsWith("BW_PhoneHomeLogin") && "NETLOGIN".equals(q.get("event"))
                && q.get("reg") != null) {
            loginRecords.add(ex.getRequestURI().getRawQuery());
            answer(ex, 200, "OK");
        } else {
            answer(ex, 400, "bad request");
        }
    }

    private void events(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (refusal != 0) {
            refused.incrementAndGet();
            answer(ex, refusal, "");
        } else if ("POST".equals(ex.getRequestMethod()) && body.startsWith("{\"events\":[")) {
            bundles.add(body);
            answer(ex, 200, "OK");
        } else {
            answer(ex, 400, "bad request");
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    static void answer(HttpExchange ex, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
