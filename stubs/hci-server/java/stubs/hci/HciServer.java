// Stands in for the timetable server: HTTP on 127.0.0.1, taking the app's HCI requests (JSON) and answering HCI results.
package stubs.hci;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceError;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequest_Export;
import de.talnolor.hci.model.HCIServiceRequest_GisRoute;
import de.talnolor.hci.model.HCIServiceRequest_JourneyDetails;
import de.talnolor.hci.model.HCIServiceRequest_LineDetails;
import de.talnolor.hci.model.HCIServiceRequest_JourneyMatch;
import de.talnolor.hci.model.HCIServiceRequest_LocGeoPos;
import de.talnolor.hci.model.HCIServiceRequest_LocMatch;
import de.talnolor.hci.model.HCIServiceRequest_Reconstruction;
import de.talnolor.hci.model.HCIServiceRequest_SearchOnTrip;
import de.talnolor.hci.model.HCIServiceRequest_ServerInfo;
import de.talnolor.hci.model.HCIServiceRequest_SubscrCreate;
import de.talnolor.hci.model.HCIServiceRequest_SubscrDelete;
import de.talnolor.hci.model.HCIServiceRequest_SubscrDetails;
import de.talnolor.hci.model.HCIServiceRequest_SubscrSnooze;
import de.talnolor.hci.model.HCIServiceRequest_TripSearch;
import de.talnolor.hci.model.HCIServiceRequest_WellaLin;
import de.talnolor.hci.model.HCIServiceResult;
import de.talnolor.hci.model.HCIServiceResultFrame;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Answers POSTs on any path. The request is an HCIRequest as JSON, taken from the body or, when
 * the body is empty, from the query string (percent-encoded; parameters before the JSON, such as
 * checksum, mic or mac, are ignored). The answer is an HCIResult with one frame per request frame;
 * a failed frame carries err and errTxt. Start: {@code HciServer [port [timetable.json]]}.
 */
public final class HciServer {

    private final HttpServer http;
    private final ExecutorService pool;
    private final HciServices services;
    private final StationBoard stationBoard;
    private final Subscriptions subscriptions;
    private Events events;
    private final Gson gson = new Gson();
    /** Writes answers; like the app's client it leaves out empty lists (they read back as empty). */
    private final Gson out = new GsonBuilder()
            .registerTypeHierarchyAdapter(Collection.class, (JsonSerializer<Collection<?>>) (list, type, ctx) -> {
                if (list.isEmpty()) {
                    return JsonNull.INSTANCE;
                }
                JsonArray array = new JsonArray();
                list.forEach(e -> array.add(ctx.serialize(e)));
                return array;
            })
            .create();

    private HciServer(HttpServer http, ExecutorService pool, Timetable timetable) {
        this.http = http;
        this.pool = pool;
        this.services = new HciServices(timetable);
        this.stationBoard = new StationBoard(timetable, services);
        this.subscriptions = new Subscriptions(services);
    }

    /** Starts on 127.0.0.1:port (0 picks a free port), answering from the given timetable. */
    public static HciServer start(int port, Path timetable) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService pool = Executors.newFixedThreadPool(4);
        HciServer server = new HciServer(http, pool, Timetable.load(timetable));
        server.events = new Events(server.services.timetable, server.services, timetable.resolveSibling("events.json"));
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
        Path timetable = Path.of(args.length > 1 ? args[1] : "stubs/hci-server/timetable.json");
        HciServer server = start(port, timetable);
        System.out.println("HCI stand-in listening on http://127.0.0.1:" + server.port() + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        HCIResult result = new HCIResult();
        int status = 200;
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                status = 405;
                result.getSvcResL().add(error(null, HCIServiceError.REQUEST_INVALID, "POST only"));
            } else {
                String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
                if (text.isEmpty()) {
                    text = fromQuery(exchange.getRequestURI().getRawQuery());
                }
                answer(text, result);
            }
        } catch (RuntimeException e) {
            result.getSvcResL().clear();
            result.getSvcResL().add(error(null, HCIServiceError.CGI_FAIL, String.valueOf(e)));
        }
        byte[] body = out.toJson(result).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The JSON in a query string: from the first '{', percent-decoded. */
    private static String fromQuery(String rawQuery) {
        if (rawQuery == null) {
            return "";
        }
        int start = rawQuery.toUpperCase(Locale.ROOT).indexOf("%7B");
        int brace = rawQuery.indexOf('{');
        start = start < 0 ? brace : brace < 0 ? start : Math.min(start, brace);
        return start < 0 ? "" : URLDecoder.decode(rawQuery.substring(start), StandardCharsets.UTF_8);
    }

    private void answer(String text, HCIResult result) {
        JsonObject request;
        try {
            JsonElement parsed = JsonParser.parseString(text);
            request = parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
        } catch (JsonParseException e) {
            request = null;
        }
        if (request == null || !request.has("svcReqL") || !request.get("svcReqL").isJsonArray()
                || request.getAsJsonArray("svcReqL").isEmpty()) {
            result.getSvcResL().add(error(null, HCIServiceError.REQUEST_INVALID, "expected {\"svcReqL\":[{\"meth\":..., \"req\":{...}}]}"));
            return;
        }
        for (JsonElement frame : request.getAsJsonArray("svcReqL")) {
            result.getSvcResL().add(call(frame));
        }
    }

    private HCIServiceResultFrame call(JsonElement frameJson) {
        HCIServiceMethod meth = null;
        try {
            JsonObject frame = frameJson.getAsJsonObject();
            JsonElement name = frame.get("meth");
            if (name == null || !name.isJsonPrimitive()) {
                return error(null, HCIServiceError.REQUEST_INVALID, "meth missing");
            }
            try {
                meth = HCIServiceMethod.valueOf(name.getAsString());
            } catch (IllegalArgumentException e) {
                return error(null, HCIServiceError.REQUEST_UNSUPPORTED, "unknown meth " + name);
            }
            JsonElement req = frame.get("req");
            if (req == null || !req.isJsonObject()) {
                return error(meth, HCIServiceError.REQUEST_INVALID, "req missing");
            }
            HCIServiceResult res;
            switch (meth) {
                case LOC_MATCH -> res = services.locMatch(gson.fromJson(req, HCIServiceRequest_LocMatch.class));
                case LOC_GEO_POS -> res = Boolean.TRUE.equals(gson.fromJson(req, HCIServiceRequest_LocGeoPos.class).getGetEvents()) ? events.locGeoPos(gson.fromJson(req, HCIServiceRequest_LocGeoPos.class)) : services.locGeoPos(gson.fromJson(req, HCIServiceRequest_LocGeoPos.class));
                case TRIP_SEARCH -> res = services.tripSearch(gson.fromJson(req, HCIServiceRequest_TripSearch.class));
                case RECONSTRUCTION -> res = services.reconstruction(gson.fromJson(req, HCIServiceRequest_Reconstruction.class));
                case SEARCH_ON_TRIP -> res = services.searchOnTrip(gson.fromJson(req, HCIServiceRequest_SearchOnTrip.class));
                case EXPORT -> res = services.export(gson.fromJson(req, HCIServiceRequest_Export.class));
                case JOURNEY_DETAILS -> res = services.journeyDetails(gson.fromJson(req, HCIServiceRequest_JourneyDetails.class));
                case LINE_DETAILS -> res = services.lineDetails(gson.fromJson(req, HCIServiceRequest_LineDetails.class));
                case GIS_ROUTE -> res = services.gisRoute(gson.fromJson(req, HCIServiceRequest_GisRoute.class));
                case JOURNEY_MATCH -> res = services.journeyMatch(gson.fromJson(req, HCIServiceRequest_JourneyMatch.class));
                case SERVER_INFO -> res = events.serverInfo(gson.fromJson(req, HCIServiceRequest_ServerInfo.class));
                case STATION_BOARD -> res = stationBoard.board(gson.fromJson(req, HCIServiceRequest_WellaLin.class));
                case SUBSCR_CREATE -> res = subscriptions.create(gson.fromJson(req, HCIServiceRequest_SubscrCreate.class));
                case SUBSCR_DELETE -> res = subscriptions.delete(gson.fromJson(req, HCIServiceRequest_SubscrDelete.class));
                case SUBSCR_DETAILS -> res = subscriptions.details(gson.fromJson(req, HCIServiceRequest_SubscrDetails.class));
                case SUBSCR_SNOOZE -> res = subscriptions.snooze(gson.fromJson(req, HCIServiceRequest_SubscrSnooze.class));
                default -> {
                    return error(meth, HCIServiceError.REQUEST_UNSUPPORTED, meth + " is not served here");
                }
            }
            HCIServiceResultFrame ok = new HCIServiceResultFrame();
            ok.setMeth(meth);
            ok.setErr(HCIServiceError.OK);
            ok.setRes(res);
            return ok;
        } catch (HciServices.ServiceException e) {
            HCIServiceResultFrame failed = error(meth, e.error, e.getMessage());
            failed.setRes(e.result);
            return failed;
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException e) {
            // A frame or req of the wrong shape.
            return error(meth, HCIServiceError.REQUEST_INVALID, String.valueOf(e.getMessage()));
        }
    }

    private static HCIServiceResultFrame error(HCIServiceMethod meth, HCIServiceError err, String text) {
        HCIServiceResultFrame frame = new HCIServiceResultFrame();
        frame.setMeth(meth);
        frame.setErr(err);
        frame.setErrTxt(text);
        return frame;
    }
}
