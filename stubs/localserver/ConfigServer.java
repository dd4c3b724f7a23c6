// Stand-in for the configuration-update server, which can't be had here: a JDK HTTP server on
// 127.0.0.1 that answers GET /config with the configuration document last published (a SwConfig
// document as ConfigParser reads it), or 404 while there is none. Point the engine at it with
// default.update.url in sdk.properties (url("/config?")).
package localserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

public final class ConfigServer {
    private final HttpServer http;
    private volatile String document = null;

    public ConfigServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/config", ex -> {
            String served = document;
            PhoneHomeServer.answer(ex, served == null ? 404 : 200, served == null ? "" : served);
        });
        http.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + path;
    }

    public void publish(String configuration) {
        document = configuration;
    }

    public void stop() {
        http.stop(0);
    }
}
