// Stands in for the operator's real-time info web page (the app's INFO_URL): an HTML page over HTTP on 127.0.0.1 listing the lines of the timetable with their push links.
package stubs.ontime;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

/**
 * GET on any path answers the page: one row per line of timetable.json with its stops, and a link
 * transitapp://subscribe?id=LINE$product (or unsubscribe?id=LINE for a line the query's
 * subscribedLines names, "@"-separated, each "LINE$product"), which the app's page host handles;
 * showLine marks a line. The page's script RTWidget.setPushActive/setPushInactive(id) switches a
 * row's link. Start: {@code OntimePage [port [timetable.json]]}.
 */
public final class OntimePage {

    private final HttpServer http;

    private OntimePage(HttpServer http) {
        this.http = http;
    }

    public static OntimePage start(int port, Path timetable) throws IOException {
        JsonObject table;
        try (Reader reader = Files.newBufferedReader(timetable, StandardCharsets.UTF_8)) {
            table = JsonParser.parseReader(reader).getAsJsonObject();
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", exchange -> answer(exchange, table));
        http.start();
        return new OntimePage(http);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        OntimePage page = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, Path.of(args.length > 1 ? args[1] : "stubs/hci-server/timetable.json"));
        System.out.println("Real-time page stand-in on http://127.0.0.1:" + page.port() + "/");
    }

    private static void answer(HttpExchange exchange, JsonObject table) throws IOException {
        Set<String> subscribed = new HashSet<>();
        String shown = null;
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            String value = kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "";
            if ("subscribedLines".equals(kv[0])) {
                for (String line : value.split("@")) {
                    subscribed.add(line.split("\\$")[0]);
                }
            } else if ("showLine".equals(kv[0])) {
                shown = value;
            }
        }
        JsonObject names = new JsonObject();
        for (JsonElement s : table.getAsJsonArray("stations")) {
            names.add(s.getAsJsonObject().get("id").getAsString(), s.getAsJsonObject().get("name"));
        }
        StringBuilder html = new StringBuilder("<html><head><title>Real-time info</title><script>"
                + "var RTWidget={set:function(id,on){var a=document.getElementById(decodeURIComponent(id));"
                + "if(a){a.textContent=on?'Alerts on':'Alerts off';a.href='transitapp://'+(on?'unsubscribe':'subscribe')+'?id='+a.dataset.line;}},"
                + "setPushActive:function(id){this.set(id,true);},setPushInactive:function(id){this.set(id,false);}};"
                + "</script></head><body><h1>Real-time info</h1><ul>");
        for (JsonElement l : table.getAsJsonArray("lines")) {
            JsonObject line = l.getAsJsonObject();
            String id = line.get("id").getAsString();
            String product = table.getAsJsonObject("productClasses").get(id).getAsString();
            StringBuilder stops = new StringBuilder();
            for (JsonElement stop : line.getAsJsonArray("stops")) {
                stops.append(stops.length() > 0 ? " – " : "").append(names.get(stop.getAsString()).getAsString());
            }
            boolean on = subscribed.contains(id);
            html.append("<li").append(id.equals(shown) ? " class=\"shown\"" : "").append("><b>")
                    .append(line.get("name").getAsString()).append("</b> ").append(stops)
                    .append(" <a id=\"").append(id).append("\" data-line=\"").append(id).append("$").append(product)
                    .append("\" href=\"transitapp://").append(on ? "unsubscribe" : "subscribe").append("?id=").append(id)
                    .append("$").append(product).append("\">").append(on ? "Alerts on" : "Alerts off").append("</a></li>");
        }
        byte[] body = html.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html;charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
