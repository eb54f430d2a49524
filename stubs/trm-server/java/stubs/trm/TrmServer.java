// Stands in for the marketing SDK's backend (content package, user filters, events, features, stores, loyalty, RSS): HTTP on 127.0.0.1.
package stubs.trm;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Answers the SDK's REST calls (LibConst's paths; any API key and language) from the files of its
 * data folder:
 * <ul>
 * <li>GET /trm/con/package/{apiKey}/{lang}: the content package, package.json;</li>
 * <li>GET /trm/con/my/{apiKey}/filter/{user} and /con-ws/getMyFilters: {"result":""}, no filters;</li>
 * <li>the lists: the file named for the call (getMyCampaignInfos: campaign-infos.json,
 * getMyLoyaltyVoucherTypes: loyalty-voucher-types.json, getMyFeedbackEvents: feedback-events.json,
 * getAppFeatures: app-features.json, getAppFeatureInstances: app-feature-instances.json,
 * getStoreList: stores.json; any other list without a file of its name, e.g. beacons: []), followed
 * by what the user posted: the feedback events sent (setFeedbackEvent(s)); the campaign infos
 * then hold one for each other loyalty campaign of loyalty-campaigns.json, status 1 once the user
 * subscribed to it (subscribeToLoyaltyCampaign; an unknown campaign is answered
 * {"result":"NOK"}), else 0;</li>
 * <li>/con-ws/getJsonRss: the items of feed.xml (an RSS 2.0 file) as {"rss":{"channel":{...}}};</li>
 * <li>/slo-ws/getProfile: {}; the other posts and tokens (setRatingEvent, setLoyaltyEvents,
 * setActivity, updateDeviceFcm, getTid): {"result":"OK"}.</li>
 * </ul>
 * Other paths get 404. Every request is kept (method, path with query, body) for tests to read.
 * Start: {@code TrmServer [port [data folder]]}.
 */
public final class TrmServer {

    private static final Map<String, String> FILES = Map.of("getMyCampaignInfos", "campaign-infos.json",
            "getMyLoyaltyVoucherTypes", "loyalty-voucher-types.json", "getMyFeedbackEvents", "feedback-events.json",
            "getAppFeatures", "app-features.json", "getAppFeatureInstances", "app-feature-instances.json",
            "getStoreList", "stores.json");
    private static final List<String> LISTS = List.of("beacons", "getDishList", "getCarParks", "getMyPropertySegment",
            "getBanners", "getOnboarding", "getGeofences", "getFilterCategories", "getAllFilterIcons");

    private final HttpServer http;
    private final ExecutorService pool;
    private final Path data;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** What was posted, by the list call that answers it, then by user. */
    private final Map<String, JsonArray> posted = new HashMap<>();
    /** The loyalty campaigns each user subscribed to. */
    private final Map<String, Set<String>> subscribed = new HashMap<>();

    private TrmServer(HttpServer http, ExecutorService pool, Path data) {
        this.http = http;
        this.pool = pool;
        this.data = data;
    }

    /** Starts on 127.0.0.1:port (0 picks a free port), serving the files of the data folder. */
    public static TrmServer start(int port, Path data) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService pool = Executors.newFixedThreadPool(4);
        TrmServer server = new TrmServer(http, pool, data);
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

        Map<String, String> params = params(query);
        String user = params.getOrDefault("user", "");
        String last = path.substring(path.lastIndexOf('/') + 1);
        String answer;
        try {
            answer = answer(path, last, user, params, body);
        } catch (Exception e) {
            answer = null;
        }

        byte[] bytes = (answer != null ? answer : "{\"error\":\"not found\"}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer != null ? 200 : 404, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String path, String last, String user, Map<String, String> params, String body) throws Exception {
        if (path.startsWith("/trm/con/package/")) {
            return read("package.json");
        }
        if ((path.startsWith("/trm/con/my/") && path.contains("/filter/")) || last.equals("getMyFilters")) {
            return "{\"result\":\"\"}";
        }
        if (FILES.containsKey(last) || LISTS.contains(last)) {
            String file = FILES.getOrDefault(last, last + ".json");
            JsonArray list = Files.exists(data.resolve(file)) ? JsonParser.parseString(read(file)).getAsJsonArray() : new JsonArray();
            synchronized (posted) {
                list.addAll(posted.getOrDefault(last + "/" + user, new JsonArray()));
            }
            if (last.equals("getMyCampaignInfos")) {
                list.addAll(openCampaigns(list, user));
            }
            return list.toString();
        }
        switch (last) {
            case "setFeedbackEvent":
            case "setFeedbackEvents":
                JsonElement events = JsonParser.parseString(body);
                keep("getMyFeedbackEvents", user, events.isJsonArray() ? events.getAsJsonArray() : single(events));
                return "{\"result\":\"OK\"}";
            case "subscribeToLoyaltyCampaign":
                for (JsonElement campaign : JsonParser.parseString(read("loyalty-campaigns.json")).getAsJsonArray()) {
                    if (campaign.getAsJsonObject().get("id").getAsString().equals(params.get("cid"))) {
                        synchronized (posted) {
                            subscribed.computeIfAbsent(user, key -> new HashSet<>()).add(params.get("cid"));
                        }
                        return "{\"result\":\"OK\"}";
                    }
                }
                return "{\"result\":\"NOK\"}";
            case "getJsonRss":
                return rss();
            case "getProfile":
                return "{}";
            case "setRatingEvent":
            case "setLoyaltyEvents":
            case "setActivity":
            case "updateDeviceFcm":
            case "getTid":
                return "{\"result\":\"OK\"}";
            default:
                return null;
        }
    }

    /**
     * A campaign info for each loyalty campaign of loyalty-campaigns.json that the infos so far
     * don't hold: status 1 once the user subscribed to it, else 0 (open to join).
     */
    private JsonArray openCampaigns(JsonArray infos, String user) throws IOException {
        Set<String> held = new HashSet<>();
        for (JsonElement info : infos) {
            held.add(info.getAsJsonObject().getAsJsonObject("loyaltyCampaignRef").get("id").getAsString());
        }
        JsonArray open = new JsonArray();
        for (JsonElement campaign : JsonParser.parseString(read("loyalty-campaigns.json")).getAsJsonArray()) {
            String id = campaign.getAsJsonObject().get("id").getAsString();
            if (!held.contains(id)) {
                JsonObject info = new JsonObject();
                info.addProperty("id", campaign.getAsJsonObject().get("id").getAsInt());
                synchronized (posted) {
                    info.addProperty("status", subscribed.getOrDefault(user, Set.of()).contains(id) ? 1 : 0);
                }
                info.add("loyaltyCampaignRef", campaign);
                info.add("loyaltyVouchers", new JsonArray());
                open.add(info);
            }
        }
        return open;
    }

    private void keep(String list, String user, JsonArray items) {
        synchronized (posted) {
            posted.computeIfAbsent(list + "/" + user, key -> new JsonArray()).addAll(items);
        }
    }

    private static JsonArray single(JsonElement element) {
        JsonArray array = new JsonArray();
        array.add(element);
        return array;
    }

    /** feed.xml's channel title and items (title, description, link) in the JSON form the SDK reads. */
    private String rss() throws Exception {
        Element channel = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(data.resolve("feed.xml").toFile()).getElementsByTagName("channel").item(0);
        JsonObject json = new JsonObject();
        json.addProperty("title", text(channel, "title"));
        JsonArray items = new JsonArray();
        NodeList nodes = channel.getElementsByTagName("item");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element item = (Element) nodes.item(i);
            JsonObject entry = new JsonObject();
            entry.addProperty("id", i + 1);
            entry.addProperty("title", text(item, "title"));
            entry.addProperty("description", text(item, "description"));
            entry.addProperty("link", text(item, "link"));
            items.add(entry);
        }
        json.add("item", items);
        JsonObject rss = new JsonObject();
        rss.add("channel", json);
        JsonObject answer = new JsonObject();
        answer.add("rss", rss);
        return answer.toString();
    }

    /** The text of the element's own child of that name ("" without one). */
    private static String text(Element element, String name) {
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element && child.getNodeName().equals(name)) {
                return child.getTextContent().trim();
            }
        }
        return "";
    }

    private String read(String file) throws IOException {
        return Files.readString(data.resolve(file), StandardCharsets.UTF_8);
    }

    private static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path data = Path.of(args.length > 1 ? args[1] : "stubs/trm-server/data");
        TrmServer server = start(port, data);
        System.out.println("TRM stand-in on 127.0.0.1:" + server.port());
    }
}
