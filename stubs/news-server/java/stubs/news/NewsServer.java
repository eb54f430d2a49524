// Stands in for the operator's news feed server: serves the RSS 2.0 feeds of stubs/news-server/feeds over HTTP on 127.0.0.1.
package stubs.news;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * GET /name.xml answers the file feeds/name.xml of the given folder (as application/rss+xml), read
 * at each request, so an edited feed is served at once; any other path is 404. Start:
 * {@code NewsServer [port [folder]]}.
 */
public final class NewsServer {

    private final HttpServer http;

    private NewsServer(HttpServer http) {
        this.http = http;
    }

    /** Starts on 127.0.0.1:port (0 picks a free port), serving the feeds in folder. */
    public static NewsServer start(int port, Path folder) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", exchange -> answer(exchange, folder));
        http.start();
        return new NewsServer(http);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        NewsServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, Path.of(args.length > 1 ? args[1] : "stubs/news-server/feeds"));
        System.out.println("News stand-in listening on http://127.0.0.1:" + server.port() + "/");
    }

    private static void answer(HttpExchange exchange, Path folder) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        Path file = folder.resolve(name).normalize();
        boolean found = "GET".equals(exchange.getRequestMethod()) && name.endsWith(".xml")
                && file.startsWith(folder.normalize()) && Files.isRegularFile(file);
        byte[] body = found ? Files.readAllBytes(file) : ("no feed " + name).getBytes();
        exchange.getResponseHeaders().set("Content-Type", found ? "application/rss+xml;charset=UTF-8" : "text/plain");
        exchange.sendResponseHeaders(found ? 200 : 404, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
