// Stands in for the marketing SDK's backend (content package, user filters, events, features, stores): HTTP on 127.0.0.1.
package stubs.trm;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Answers the SDK's REST calls (LibConst's paths; any API key, user and language):
 * <ul>
 * <li>GET /trm/con/package/{apiKey}/{lang}: the content package from package.json;</li>
 * <li>GET /trm/con/my/{apiKey}/filter/{user} and /con-ws/getMyFilters: {"result":""}, no filters;</li>
 * <li>the list endpoints (beacons, app features and instances, feedback events, stores, dishes,
 * car parks, loyalty voucher types and campaign infos, property segment): [];</li>
 * <li>/slo-ws/getProfile and /con-ws/getJsonRss: {};</li>
 * <li>everything that stores (set…, update…, subscribe…, getTid): {"result":"OK"}.</li>
 * </ul>
 * Other paths get 404. Every request is kept (method, path with query, body) for tests to read.
 * Start: {@code TrmServer [port [package.json]]}.
 */
public final class TrmServer {

    private static final Set<String> LISTS = Set.of("beacons", "getAppFeatures", "getAppFeatureInstances",
            "getMyFeedbackEvents", "getStoreList", "getDishList", "getCarParks", "getMyLoyaltyVoucherTypes",
            "getMyCampaignInfos", "getMyPropertySegment", "getBanners", "getOnboarding", "getGeofences",
            "getFilterCategories", "getAllFilterIcons");
    private static final Set<String> OBJECTS = Set.of("getProfile", "getJsonRss");

    private final HttpServer http;
    private final ExecutorService pool;
    private final String contentPackage;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private TrmServer(HttpServer http, ExecutorService pool, String contentPackage) {
        this.http = http;
        this.pool = pool;
        this.contentPackage = contentPackage;
    }

    /** Starts on 127.0.0.1:port (0 picks a free port), serving the given content package. */
    public static TrmServer start(int port, Path contentPackage) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService pool = Executors.newFixedThreadPool(4);
        TrmServer server = new TrmServer(http, pool, Files.readString(contentPackage, StandardCharsets.UTF_8));
        http.createContext("/", server::handle);
        http.setExecutor(pool);
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The requests so far, as "METHOD path?query" followed by " " and the body when there is one. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(exchange.getRequestMethod() + " " + path + (query != null ? "?" + query : "")
                + (body.isEmpty() ? "" : " " + body));

        String last = path.substring(path.lastIndexOf('/') + 1);
        String answer;
        if (path.startsWith("/trm/con/package/")) {
            answer = contentPackage;
        } else if ((path.startsWith("/trm/con/my/") && path.contains("/filter/")) || last.equals("getMyFilters")) {
            answer = "{\"result\":\"\"}";
        } else if (LISTS.contains(last)) {
            answer = "[]";
        } else if (OBJECTS.contains(last)) {
            answer = "{}";
        } else if (last.startsWith("set") || last.startsWith("update") || last.startsWith("subscribe") || last.equals("getTid")) {
            answer = "{\"result\":\"OK\"}";
        } else {
            answer = null;
        }

        byte[] bytes = (answer != null ? answer : "{\"error\":\"not found\"}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer != null ? 200 : 404, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path pkg = Path.of(args.length > 1 ? args[1] : "stubs/trm-server/package.json");
        TrmServer server = start(port, pkg);
        System.out.println("TRM stand-in on 127.0.0.1:" + server.port());
    }
}
