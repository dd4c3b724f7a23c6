// Stand-in for a hotspot's captive portal, which can't be had here: a JDK HTTP server on
// 127.0.0.1 that the login scripts of def.xml talk to. GET /login serves the login form; a POST
// of username and password to it logs the client in (200) or refuses it (403); GET /status is
// 200 while logged in and 403 otherwise; GET /logout ends the session. One account is accepted.
// hold() keeps login posts waiting until release(), as a slow portal does.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public final class CaptivePortal {
    private final HttpServer http;
    private final String username;
    private final String password;
    private volatile boolean loggedIn = false;
    private volatile CountDownLatch gate = null;
    private final Semaphore waiting = new Semaphore(0);

    public CaptivePortal(int port, String username, String password) throws IOException {
        this.username = username;
        this.password = password;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/login", this::login);
        http.createContext("/status", ex -> PhoneHomeServer.answer(ex, loggedIn ? 200 : 403, loggedIn ? "online" : "not logged in"));
        http.createContext("/logout", ex -> {
            loggedIn = false;
            PhoneHomeServer.answer(ex, 200, "logged out");
        });
        http.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + path;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void hold() {
        gate = new CountDownLatch(1);
    }

    /** Waits up to ten seconds until a login post is held. */
    public boolean awaitHeld() throws InterruptedException {
        return waiting.tryAcquire(10, TimeUnit.SECONDS);
    }

    public void release() {
        gate.countDown();
        gate = null;
    }

    private void login(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            PhoneHomeServer.answer(ex, 200, "<html><body><form name=\"login\" action=\"" + url("/login") + "\" method=\"POST\">"
                    + "<input type=\"text\" name=\"username\" value=\"\"/>"
                    + "<input type=\"password\" name=\"password\" value=\"\"/>"
                    + "<input type=\"submit\" name=\"go\" value=\"Log in\"/></form></body></html>");
            return;
        }
        CountDownLatch held = gate;
        if (held != null) {
            waiting.release();
            try {
                held.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        Map<String, String> form = PhoneHomeServer.query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        loggedIn = username.equals(form.get("username")) && password.equals(form.get("password"));
        PhoneHomeServer.answer(ex, loggedIn ? 200 : 403, loggedIn ? "Welcome" : "Login failed");
    }
}
