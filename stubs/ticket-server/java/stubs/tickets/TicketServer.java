// Stands in for the ticket shop's backend (the mobile shop library's server): HTTP on 127.0.0.1, JSON in and out.
package stubs.tickets;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The ticket shop under /mticket/, answering from a shop file (products, categories, stops, users
 * with their purchases and credits): the catalogue (manifest), the account status (Basic
 * credentials), customer data and its update, logout, booking (the price from the product and the
 * fields posted), the tickets a customer owns and their details (validity from the purchase time
 * and the product's validity), and the stops for a text. What is posted is kept: updated customer
 * data, booked cart products ({@link #bookings()}). It takes no payment: the app's billing stand-in answers unpaid.
 */
public final class TicketServer {

    private final HttpServer http;
    private final JsonObject shop;
    private final Gson gson = new Gson();
    private final List<JsonObject> bookings = new CopyOnWriteArrayList<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final Map<String, Long> startedAt = new ConcurrentHashMap<>();

    private TicketServer(HttpServer http, JsonObject shop) {
        this.http = http;
        this.shop = shop;
    }

    /** Starts on 127.0.0.1:port (0 picks a free port), answering from the given shop file. */
    public static TicketServer start(int port, Path shopFile) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        TicketServer server = new TicketServer(http, JsonParser.parseString(Files.readString(shopFile)).getAsJsonObject());
        http.createContext("/mticket/", server::handle);
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The paths asked for, in order. */
    public List<String> requests() {
        return requests;
    }

    /** The cart products booked, in order. */
    public List<JsonObject> bookings() {
        return bookings;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/mticket/".length());
        requests.add(path);
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject body = text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        JsonObject user = user(exchange.getRequestHeaders().getFirst("Authorization"));
        boolean credentialsRefused = exchange.getRequestHeaders().containsKey("Authorization") && user == null;
        JsonElement answer;
        switch (path) {
            case "manifest":
                answer = manifest();
                break;
            case "account/status":
                answer = credentialsRefused || user == null ? null : accountStatus(user);
                break;
            case "profile":
                answer = user == null ? null : layout("Customer data", user.getAsJsonObject("customer"));
                break;
            case "profile/update":
                if (user == null) {
                    answer = null;
                    break;
                }
                for (Map.Entry<String, JsonElement> value : customerValues(body).entrySet()) {
                    user.getAsJsonObject("customer").add(value.getKey(), value.getValue());
                }
                answer = errors(new JsonArray());
                break;
            case "account/logout":
                answer = new JsonObject();
                break;
            case "cart/booking":
                answer = booking(body);
                break;
            case "tickets":
                answer = ticketList(user, body);
                break;
            case "tickets/details":
                answer = ticketDetails(user, body);
                break;
            case "stops":
                answer = stops(exchange.getRequestURI().getRawQuery());
                break;
            default:
                send(exchange, 404, "{\"message\":\"unknown path " + path + "\"}");
                return;
        }
        if (answer == null) {
            send(exchange, 401, "{\"message\":\"login required\"}");
            return;
        }
        send(exchange, 200, gson.toJson(answer));
    }

    /** The user whose Basic credentials these are, or null. */
    private JsonObject user(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return null;
        }
        String pair = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8);
        for (JsonElement element : shop.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (pair.equals(user.get("username").getAsString() + ":" + user.get("password").getAsString())) {
                return user;
            }
        }
        return null;
    }

    private JsonObject product(String id) {
        for (JsonElement element : shop.getAsJsonArray("products")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject identifier(String id, String source) {
        JsonObject identifier = new JsonObject();
        identifier.addProperty("id", id);
        identifier.addProperty("source", source);
        return identifier;
    }

    /** Products, the categories tree and the resources, with a hash of the catalogue. */
    private JsonObject manifest() {
        JsonObject manifest = new JsonObject();
        JsonArray products = new JsonArray();
        for (JsonElement element : shop.getAsJsonArray("products")) {
            JsonObject product = element.getAsJsonObject();
            JsonObject info = new JsonObject();
            info.add("identifier", identifier(product.get("id").getAsString(), "tickeos"));
            info.add("name", product.get("name"));
            info.add("ticket_name", product.get("ticket_name"));
            info.add("description", product.get("description"));
            info.add("price", product.get("price"));
            info.add("currency", shop.get("currency"));
            info.addProperty("bookable", true);
            info.addProperty("sellable", true);
            info.add("category_id", product.get("category"));
            JsonObject action = new JsonObject();
            action.addProperty("action_type", "PRODUCT_TICKEOS");
            info.add("next_action", action);
            products.add(info);
        }
        manifest.add("products", products);
        JsonArray categories = new JsonArray();
        for (JsonElement element : shop.getAsJsonArray("categories")) {
            JsonObject category = element.getAsJsonObject();
            JsonObject node = new JsonObject();
            JsonObject categoryId = new JsonObject();
            categoryId.add("id", category.get("id"));
            categoryId.addProperty("type", "tickeos");
            node.add("category_identifier", categoryId);
            node.add("name", category.get("name"));
            node.add("description", category.get("description"));
            JsonArray ids = new JsonArray();
            for (JsonElement id : category.getAsJsonArray("products")) {
                ids.add(identifier(id.getAsString(), "tickeos"));
            }
            node.add("products", ids);
            node.add("categories", new JsonArray());
            categories.add(node);
        }
        JsonObject tree = new JsonObject();
        tree.add("categories", categories);
        manifest.add("categories_tree", tree);
        JsonObject resources = new JsonObject();
        resources.add("resources", new JsonArray());
        resources.addProperty("hash", hash(gson.toJson(shop.get("products")) + gson.toJson(shop.get("categories"))));
        manifest.add("resources", resources);
        return manifest;
    }

    private JsonObject accountStatus(JsonObject user) {
        JsonObject status = layout("Account", user.getAsJsonObject("customer"));
        status.addProperty("usedAuthentication", true);
        return status;
    }

    /** One block of text fields, one per value, in the "customer" request block. */
    private static JsonObject layout(String headline, JsonObject values) {
        JsonArray fields = new JsonArray();
        for (Map.Entry<String, JsonElement> value : values.entrySet()) {
            JsonObject field = new JsonObject();
            field.addProperty("type", value.getKey().equals("email") ? "email" : "text");
            field.addProperty("name", value.getKey());
            field.addProperty("label", label(value.getKey()));
            field.addProperty("request_block", "customer");
            field.add("value", value.getValue());
            fields.add(field);
        }
        JsonObject block = new JsonObject();
        block.addProperty("headline", headline);
        block.add("fields", fields);
        JsonArray blocks = new JsonArray();
        blocks.add(block);
        JsonObject layout = new JsonObject();
        layout.add("layout_blocks", blocks);
        return layout;
    }

    private static String label(String name) {
        String words = name.replace('_', ' ');
        return words.substring(0, 1).toUpperCase(Locale.ROOT) + words.substring(1);
    }

    /** The posted values of the "customer" block (or the body's own values). */
    private static JsonObject customerValues(JsonObject body) {
        return body.has("customer") && body.get("customer").isJsonObject() ? body.getAsJsonObject("customer") : body;
    }

    private static JsonObject errors(JsonArray errors) {
        JsonObject holder = new JsonObject();
        holder.add("errors", errors);
        return holder;
    }

    private static JsonObject error(String field, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("field_name", field);
        error.addProperty("error_message", message);
        error.addProperty("error_code", "invalid");
        return error;
    }

    /**
     * Books a cart product: an unknown product, or a product priced per zone with no zones, gives
     * errors; else the product comes back with its price (per zone where the product says so).
     */
    private JsonObject booking(JsonObject cartProduct) {
        JsonObject result = new JsonObject();
        JsonArray errors = new JsonArray();
        String id = cartProduct.has("identifier") ? cartProduct.getAsJsonObject("identifier").get("id").getAsString() : String.valueOf(cartProduct.get("product_id"));
        JsonObject product = product(id);
        if (product == null) {
            errors.add(error("product", "This product is not sold."));
        } else {
            BigDecimal price = new BigDecimal(product.get("price").getAsString());
            if (product.has("per")) {
                JsonObject fields = cartProduct.has("fields") && cartProduct.get("fields").isJsonObject() ? cartProduct.getAsJsonObject("fields") : new JsonObject();
                String value = fields.has(product.get("per").getAsString()) ? fields.get(product.get("per").getAsString()).getAsString() : "";
                int count = value.isEmpty() ? 0 : value.split(",").length;
                if (count == 0) {
                    errors.add(error(product.get("per").getAsString(), "Please enter at least one zone."));
                }
                price = price.multiply(BigDecimal.valueOf(count));
            }
            cartProduct.addProperty("price", price.toPlainString());
            cartProduct.add("currency", shop.get("currency"));
            bookings.add(cartProduct);
        }
        result.add("errors", errors);
        result.add("product", product == null ? null : cartProduct);
        return result;
    }

    /** The purchase ids the customer owns (with credentials) plus the posted anonymous ones known; the credits. */
    private JsonObject ticketList(JsonObject user, JsonObject body) {
        JsonArray tickets = new JsonArray();
        JsonArray credits = new JsonArray();
        if (user != null) {
            for (JsonElement purchase : user.getAsJsonArray("purchases")) {
                tickets.add(purchase.getAsJsonObject().get("purchase_id"));
            }
            for (JsonElement element : user.getAsJsonArray("credits")) {
                JsonObject owned = element.getAsJsonObject();
                JsonObject product = product(owned.get("product").getAsString());
                JsonObject credit = new JsonObject();
                credit.add("identifier", identifier(owned.get("product").getAsString(), "tickeos"));
                credit.add("name", product.get("name"));
                credit.add("description", product.get("description"));
                credit.add("credit", owned.get("credit"));
                credits.add(credit);
            }
        }
        JsonObject list = new JsonObject();
        list.add("tickets", tickets);
        list.add("credits", credits);
        return list;
    }

    /** The asked tickets of the customer: meta (validity from purchase time and product) and template. */
    private JsonObject ticketDetails(JsonObject user, JsonObject body) {
        JsonObject tickets = new JsonObject();
        List<String> asked = new ArrayList<>();
        if (body.has("tickets")) {
            body.getAsJsonArray("tickets").forEach(id -> asked.add(id.getAsString()));
        }
        if (user != null) {
            for (JsonElement element : user.getAsJsonArray("purchases")) {
                JsonObject purchase = element.getAsJsonObject();
                String purchaseId = purchase.get("purchase_id").getAsString();
                if (asked.contains(purchaseId)) {
                    tickets.add(purchaseId, ticket(user, purchase));
                }
            }
        }
        JsonObject response = new JsonObject();
        response.add("tickets", tickets);
        return response;
    }

    private JsonObject ticket(JsonObject user, JsonObject purchase) {
        String purchaseId = purchase.get("purchase_id").getAsString();
        JsonObject product = product(purchase.get("product").getAsString());
        // The purchase time is taken once per ticket, relative to the first time it is asked for.
        long bought = startedAt.computeIfAbsent(purchaseId, id -> System.currentTimeMillis()
                - purchase.get("bought_minutes_ago").getAsLong() * 60_000L);
        long end = bought + product.get("validity_minutes").getAsLong() * 60_000L;
        JsonObject parameters = new JsonObject();
        parameters.add("identifier", identifier(product.get("id").getAsString(), "tickeos"));
        parameters.addProperty("product_id", Integer.parseInt(product.get("id").getAsString()));
        parameters.add("price", product.get("price"));
        parameters.add("currency", shop.get("currency"));
        JsonObject meta = new JsonObject();
        meta.addProperty("meta_id", "M-" + purchaseId);
        meta.addProperty("purchase_id", purchaseId);
        meta.add("title", product.get("name"));
        meta.add("description", product.get("description"));
        meta.addProperty("anonymous", false);
        meta.add("customer_code", user.get("customer_code"));
        meta.addProperty("validity_begin", bought);
        meta.addProperty("validity_end", end);
        meta.addProperty("purchase_datetime", bought);
        meta.addProperty("aztec_content", purchaseId + ";" + product.get("id").getAsString() + ";" + user.get("customer_code").getAsString());
        meta.add("price", product.get("price"));
        meta.add("currency", shop.get("currency"));
        meta.add("parameters", parameters);
        JsonObject rebuy = new JsonObject();
        rebuy.addProperty("action", "PRODUCT_TICKEOS_REBUY");
        rebuy.add("request_blocks", parameters);
        if (product.has("fields")) {
            // A product with fields is bought again through its form.
            JsonObject block = new JsonObject();
            block.add("headline", product.get("name"));
            block.add("fields", product.get("fields"));
            JsonArray blocks = new JsonArray();
            blocks.add(block);
            rebuy.add("layout_blocks", blocks);
            rebuy.addProperty("action", "PRODUCT_EXTERNAL_REBUY");
        }
        JsonArray actions = new JsonArray();
        actions.add(rebuy);
        // The same product with the same data can be kept as a favourite.
        JsonObject favorite = rebuy.deepCopy();
        favorite.addProperty("action", rebuy.get("action").getAsString().replace("REBUY", "CREATE_FAVORITE"));
        actions.add(favorite);
        meta.add("next_actions", actions);
        JsonObject header = new JsonObject();
        header.addProperty("version", 2);
        header.addProperty("stateId", 0);
        header.add("global", headerLayout(product.get("name").getAsString(), "#455A64"));
        header.add("valid", headerLayout(product.get("name").getAsString(), "#2E7D32"));
        header.add("invalid", headerLayout(product.get("name").getAsString(), "#B71C1C"));
        JsonObject content = new JsonObject();
        content.addProperty("type", "ipsi");
        content.addProperty("animation_width", "120");
        JsonArray pages = new JsonArray();
        pages.add("<html><body><h2>" + product.get("name").getAsString() + "</h2><p>" + user.getAsJsonObject("customer").get("first_name").getAsString()
                + " " + user.getAsJsonObject("customer").get("last_name").getAsString() + "</p></body></html>");
        content.add("pages", pages);
        content.add("header", header);
        // The notification's barcode: the ticket's Aztec content.
        JsonObject attributes = new JsonObject();
        attributes.add("aztec_barcode", meta.get("aztec_content"));
        content.add("attributes", attributes);
        JsonObject template = new JsonObject();
        template.addProperty("purchase_id", purchaseId);
        template.add("content", content);
        JsonObject ticket = new JsonObject();
        ticket.addProperty("ticket_id", "T-" + purchaseId);
        ticket.addProperty("purchase_id", purchaseId);
        ticket.addProperty("meta", gson.toJson(meta));
        ticket.addProperty("template", gson.toJson(template));
        ticket.add("aztec_content", meta.get("aztec_content"));
        return ticket;
    }

    /** A header of one row: the product's name and the time since the validity began, on the state's colour. */
    private static JsonObject headerLayout(String name, String color) {
        JsonObject background = new JsonObject();
        background.addProperty("type", "color");
        background.addProperty("color", color);
        JsonObject text = new JsonObject();
        text.addProperty("type", "text");
        text.addProperty("width", 60);
        text.addProperty("text", name);
        text.addProperty("color", "#FFFFFF");
        text.addProperty("size", 18);
        JsonObject timer = new JsonObject();
        timer.addProperty("type", "countup");
        timer.addProperty("width", 40);
        timer.addProperty("schemata_default", "%HH%:%mm%:%ss%");
        timer.addProperty("color", "#FFFFFF");
        timer.addProperty("size", 18);
        JsonArray columns = new JsonArray();
        columns.add(text);
        columns.add(timer);
        JsonObject row = new JsonObject();
        row.addProperty("height", 48);
        row.add("columns", columns);
        JsonArray rows = new JsonArray();
        rows.add(row);
        JsonObject layout = new JsonObject();
        layout.add("background", background);
        layout.add("rows", rows);
        return layout;
    }

    /** The stops whose name contains the text q. */
    private JsonArray stops(String query) {
        String text = "";
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("q=")) {
                    text = URLDecoder.decode(pair.substring(2), StandardCharsets.UTF_8).toLowerCase(Locale.ROOT);
                }
            }
        }
        JsonArray stops = new JsonArray();
        for (JsonElement element : shop.getAsJsonArray("stops")) {
            JsonObject stop = element.getAsJsonObject();
            if (stop.get("name").getAsString().toLowerCase(Locale.ROOT).contains(text)) {
                JsonObject location = stop.deepCopy();
                location.addProperty("type", 1);
                location.add("complete_name", new JsonPrimitive(stop.get("name").getAsString() + ", " + stop.get("region").getAsString()));
                stops.add(location);
            }
        }
        return stops;
    }

    private static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                hex.append(String.format("%02x", digest[i]));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** By hand: java -cp target/test-classes:… stubs.tickets.TicketServer 8097 stubs/ticket-server/shop.json */
    public static void main(String[] args) throws IOException {
        TicketServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8097, Path.of(args.length > 1 ? args[1] : "stubs/ticket-server/shop.json"));
        System.out.println("ticket stand-in on 127.0.0.1:" + server.port());
    }
}
