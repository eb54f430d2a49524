// Stands in for the map content server: the list of network maps (NETWORKMAP_URL) and each map's tile zip.
package stubs.maps;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * GET /networkmaps.json: the maps of maps.json in the app's list format, each with the uri of its
 * zip here and that zip's size. GET /maps/NAME.zip: the map's tiles, z/x/y.png for every zoom up
 * to its maxZoom, each 256 px in the map's colour, zipped (sent at 2 KB per 250 ms). GET /tiles/z/x/y.png: a grey tile of the
 * planner map's base layer. Start: {@code MapServer [port [maps.json]]}.
 */
public final class MapServer {

    private final HttpServer http;
    private final ExecutorService pool;
    private final JsonObject data;

    private MapServer(HttpServer http, ExecutorService pool, JsonObject data) {
        this.http = http;
        this.pool = pool;
        this.data = data;
    }

    /** Starts on 127.0.0.1:port (0 picks a free port), answering from the given data file. */
    public static MapServer start(int port, Path maps) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService pool = Executors.newFixedThreadPool(2);
        MapServer server = new MapServer(http, pool, JsonParser.parseString(Files.readString(maps)).getAsJsonObject());
        http.createContext("/", server::handle);
        http.setExecutor(pool);
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        MapServer server = start(port, Path.of(args.length > 1 ? args[1] : "stubs/map-server/maps.json"));
        System.out.println("map stand-in on 127.0.0.1:" + server.port());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/networkmaps.json")) {
                send(exchange, 200, "application/json", list().toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/maps/") && path.endsWith(".zip")) {
                JsonObject map = find(path.substring("/maps/".length(), path.length() - ".zip".length()));
                if (map == null) {
                    send(exchange, 404, "text/plain", "no such map".getBytes(StandardCharsets.UTF_8));
                } else {
                    sendSlowly(exchange, zip(map));
                }
            } else if (path.matches("/tiles/\\d+/\\d+/\\d+\\.png")) {
                send(exchange, 200, "image/png", tile(Color.LIGHT_GRAY));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /** The list with each map's zip uri and size, without the tile settings. */
    private JsonObject list() throws IOException {
        JsonObject list = data.deepCopy();
        for (JsonElement group : list.getAsJsonArray("groups")) {
            for (JsonElement element : group.getAsJsonObject().getAsJsonArray("maps")) {
                JsonObject map = element.getAsJsonObject();
                map.addProperty("uri", "http://127.0.0.1:" + port() + "/maps/" + map.get("name").getAsString() + ".zip");
                map.addProperty("zipped", true);
                map.addProperty("size", zip(map).length);
                map.remove("maxZoom");
                map.remove("color");
            }
        }
        return list;
    }

    private JsonObject find(String name) {
        for (JsonElement group : data.getAsJsonArray("groups")) {
            for (JsonElement map : group.getAsJsonObject().getAsJsonArray("maps")) {
                if (map.getAsJsonObject().get("name").getAsString().equals(name)) {
                    return map.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** Every tile of zoom 0 to maxZoom, z/x/y.png, a plain square of the map's colour. */
    private static byte[] zip(JsonObject map) throws IOException {
        int maxZoom = map.get("maxZoom").getAsInt();
        byte[] png = tile(Color.decode(map.get("color").getAsString()));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int z = 0; z <= maxZoom; z++) {
                for (int x = 0; x < (1 << z); x++) {
                    for (int y = 0; y < (1 << z); y++) {
                        zip.putNextEntry(new ZipEntry(z + "/" + x + "/" + y + ".png"));
                        zip.write(png);
                        zip.closeEntry();
                    }
                }
            }
        }
        return bytes.toByteArray();
    }

    /** A 256 px tile of the colour with a white edge at its top and left, as PNG. */
    private static byte[] tile(Color color) throws IOException {
        BufferedImage tile = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 256; x++) {
            for (int y = 0; y < 256; y++) {
                tile.setRGB(x, y, (x == 0 || y == 0 ? Color.WHITE : color).getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(tile, "png", png);
        return png.toByteArray();
    }

    /**
     * A zip goes out 2 KB every 250 ms, as over a slow mobile network, so that a download runs
     * for a while (its progress shows, it can be cancelled).
     */
    private static void sendSlowly(HttpExchange exchange, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/zip");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int offset = 0; offset < body.length; offset += 2 * 1024) {
                out.write(body, offset, Math.min(2 * 1024, body.length - offset));
                out.flush();
                Thread.sleep(250);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
