// Stands in for the crash report server of the ticket backend (its crash URL): HTTP on 127.0.0.1.
package stubs.crash;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonParseException;

/**
 * Takes crash reports: POST /crashreport with {"crashReport":{"stackTrace":…,"message":…}} is kept
 * and answered 201 with {"report": its number, "sameMessage": how many reports so far carry the
 * same message}; a body that is no such report gets 400, other paths or methods 404. Start:
 * {@code CrashServer [port]} (default 18098).
 */
public final class CrashServer {

    /** A report as posted: the stack trace, the message and the User-Agent it came with. */
    public record Report(String stackTrace, String message, String userAgent) {
    }

    private final HttpServer server;
    /** The reports taken, in order. */
    public final List<Report> reports = Collections.synchronizedList(new ArrayList<>());

    private CrashServer(HttpServer server) {
        this.server = server;
    }

    public static CrashServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        CrashServer crash = new CrashServer(http);
        http.createContext("/", crash::handle);
        http.start();
        return crash;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            if (!"POST".equals(exchange.getRequestMethod()) || !"/crashreport".equals(exchange.getRequestURI().getPath())) {
                answer(exchange, 404, "{\"error\":\"not found\"}");
                return;
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Report report;
            try {
                JsonObject crash = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("crashReport");
                JsonElement message = crash.get("message");
                report = new Report(crash.get("stackTrace").getAsString(), message == null || message.isJsonNull() ? null : message.getAsString(),
                        exchange.getRequestHeaders().getFirst("User-Agent"));
            } catch (JsonParseException | IllegalStateException | NullPointerException | UnsupportedOperationException e) {
                answer(exchange, 400, "{\"error\":\"no crash report\"}");
                return;
            }
            int number;
            long same;
            synchronized (reports) {
                reports.add(report);
                number = reports.size();
                same = reports.stream().filter(r -> String.valueOf(r.message()).equals(String.valueOf(report.message()))).count();
            }
            System.out.println("Crash report " + number + ": " + report.message());
            answer(exchange, 201, "{\"report\":" + number + ",\"sameMessage\":" + same + "}");
        }
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18098);
        System.out.println("Crash report stand-in on 127.0.0.1:" + (args.length > 0 ? args[0] : "18098"));
    }
}
