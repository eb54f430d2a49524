// Stands in for the web server of the app's own pages (what's new, privacy): HTTP on 127.0.0.1.
package stubs.web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Serves the HTML files of a folder (stubs/web-pages/pages): GET /name.html answers that file as
 * text/html, any other path 404. Start: {@code WebPages [port [folder]]} (default 18099).
 */
public final class WebPages {

    private final HttpServer server;
    private final Path folder;

    private WebPages(HttpServer server, Path folder) {
        this.server = server;
        this.folder = folder.toAbsolutePath().normalize();
    }

    public static WebPages start(int port, Path folder) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        WebPages pages = new WebPages(http, folder);
        http.createContext("/", pages::handle);
        http.start();
        return pages;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String name = exchange.getRequestURI().getPath().substring(1);
            Path file = folder.resolve(name).normalize();
            boolean found = "GET".equals(exchange.getRequestMethod()) && name.endsWith(".html")
                    && file.startsWith(folder) && Files.isRegularFile(file);
            byte[] body = found ? Files.readAllBytes(file) : "<html><body>Not found</body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18099;
        start(port, Path.of(args.length > 1 ? args[1] : "stubs/web-pages/pages"));
        System.out.println("Web pages stand-in on 127.0.0.1:" + port);
    }
}
