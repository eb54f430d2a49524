// Stands in for the timetable server's tariff: the fares of a connection or a station, computed from fares.json beside timetable.json.
package stubs.hci;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import de.talnolor.hci.model.HCIConnection;
import de.talnolor.hci.model.HCITariffResult;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * A station's tariff (trfRes: its fare set and booking objects for its zone) and a connection's tariff (trfRes): one fare set with every fare at its price for the zones the
 * connection passes through, one info box per fare over that set from the first to the last
 * section (the first opens the fare list, the others the group's overview, APP_CTX), and booking objects (path F.0.n, the shop's product id, flat fare) that the
 * fares' TARIFF_WITH_LIB content names.
 */
final class Tariffs {

    static final class Fare {
        String name;
        String desc;
        String product;
        List<Integer> prices;
    }

    String currency;
    Map<String, String> zones;
    List<Fare> fares;

    static Tariffs load(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, Tariffs.class);
        }
    }

    HCITariffResult tariff(Timetable.Journey j, HCIConnection con) {
        TreeSet<String> passed = new TreeSet<>();
        for (Timetable.Leg leg : j.legs()) {
            for (int pos = Math.min(leg.from(), leg.to()); pos <= Math.max(leg.from(), leg.to()); pos++) {
                passed.add(zones.get(leg.trip().stopId(pos)));
            }
        }
        return tariff(passed, con.getSecL().size() - 1);
    }

    /** A station's tariff: every fare at its price within the station's zone, without info boxes. */
    HCITariffResult tariff(Timetable.Station s) {
        return tariff(new TreeSet<>(List.of(zones.get(s.id))), -1);
    }

    /** The fares for the zones passed; info boxes over sections 0 to lastSec when lastSec >= 0. */
    private HCITariffResult tariff(TreeSet<String> passed, int lastSec) {
        JsonArray fareL = new JsonArray();
        JsonArray fel = new JsonArray();
        JsonArray bol = new JsonArray();
        JsonArray boxes = new JsonArray();
        String zoneText = (passed.size() == 1 ? "Zone " : "Zones ") + String.join(", ", passed);
        for (int i = 0; i < fares.size(); i++) {
            Fare fare = fares.get(i);
            int amount = fare.prices.get(Math.min(passed.size(), fare.prices.size()) - 1);
            String path = "F.0." + i;
            JsonObject f = new JsonObject();
            f.addProperty("name", fare.name);
            f.addProperty("desc", fare.desc);
            f.addProperty("dtl", zoneText);
            f.add("price", price(amount));
            f.add("extCont", content("TARIFF_WITH_LIB", path, "Buy " + fare.name));
            fareL.add(f);
            if (lastSec >= 0) {
                boxes.add(box(fare, i, amount, zoneText, lastSec));
            }
            JsonObject entity = new JsonObject();
            entity.add("ID", strings(fare.product));
            entity.add("ON", strings(fare.name));
            fel.add(entity);
            JsonObject bo = new JsonObject();
            bo.addProperty("P", path);
            bo.addProperty("PRD", i);
            bo.addProperty("FS", "talnolor");
            bo.addProperty("FF", true);
            JsonObject prc = new JsonObject();
            prc.addProperty("AMT", amount);
            prc.addProperty("CUR", currency);
            bo.add("PRC", prc);
            bol.add(bo);
        }
        JsonObject fareSet = new JsonObject();
        fareSet.addProperty("name", "Tickets");
        fareSet.addProperty("desc", passed.size() + (passed.size() == 1 ? " zone" : " zones"));
        fareSet.add("fareL", fareL);

        JsonObject group = new JsonObject();
        group.addProperty("caption", "Tickets");
        group.add("tariffInfoBoxL", boxes);

        JsonObject bog = new JsonObject();
        bog.add("BOL", bol);
        JsonObject fareCommon = new JsonObject();
        fareCommon.add("FEL", fel);
        JsonObject bookRes = new JsonObject();
        bookRes.add("common", fareCommon);
        bookRes.add("BOG", bog);

        JsonObject trfRes = new JsonObject();
        JsonArray fareSets = new JsonArray();
        fareSets.add(fareSet);
        trfRes.add("fareSetL", fareSets);
        if (lastSec >= 0) {
            JsonArray groups = new JsonArray();
            groups.add(group);
            trfRes.add("tariffInfoBoxGroupL", groups);
        }
        trfRes.add("bookRes", bookRes);
        return new Gson().fromJson(trfRes, HCITariffResult.class);
    }

    private JsonObject box(Fare fare, int i, int amount, String zoneText, int lastSec) {
        JsonObject box = new JsonObject();
        box.addProperty("title", fare.name);
        box.addProperty("description", zoneText);
        box.add("price", price(amount));
        if (i > 0) {
            box.add("extCont", content("APP_CTX", "TariffInfoBoxGroupScreen", "Tickets"));
        }
        box.addProperty("fSecRefX", 0);
        box.addProperty("tSecRefX", lastSec);
        JsonArray refs = new JsonArray();
        refs.add(0);
        box.add("fareSetRefL", refs);
        return box;
    }

    private JsonObject price(int amount) {
        JsonObject price = new JsonObject();
        price.addProperty("amount", amount);
        price.addProperty("currency", currency);
        return price;
    }

    private static JsonObject content(String type, String value, String text) {
        JsonObject content = new JsonObject();
        content.addProperty("type", type);
        content.addProperty("content", Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8)));
        JsonObject extCont = new JsonObject();
        extCont.add("content", content);
        extCont.addProperty("text", text);
        return extCont;
    }

    private static JsonArray strings(String value) {
        JsonArray array = new JsonArray();
        array.add(value);
        return array;
    }
}
