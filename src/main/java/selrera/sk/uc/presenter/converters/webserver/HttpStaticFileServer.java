package selrera.sk.uc.presenter.converters.webserver;

import fi.iki.elonen.SimpleWebServer;

import java.io.File;
import java.io.IOException;

/**
 * Serves files by their absolute path on localhost:8087, so that the converters' pages can load
 * their scripts and input over http.
 */
public class HttpStaticFileServer {

    public static final int PORT = 8087;

    private static SimpleWebServer server;

    public static synchronized void startServer() throws IOException {
        if (server != null && server.isAlive()) {
            return;
        }
        server = new SimpleWebServer("localhost", PORT, new File("/"), true);
        server.start();
    }

    public static synchronized void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }
}
