/*
 * Keeps one stop of a journey in a JsonObject and reads it back through Stop2: arrival and
 * departure times, platforms, flags and messages. The Stop2 constructor writes each value under a
 * short key that the matching getter reads. JsonJourneyConSection creates stops this way when
 * copying a journey and wraps them again in getStop. Nested values such as location, attributes,
 * platforms and messages go through the shared Gson parser, while flags are written with
 * putBoolean and read with hasSettingValue. Getters parse on every call and keep no cache.
 */
package app.data.json;

import app.data.model.ItemList;
import app.data.model.Attribute;
import app.data.model.Message2;
import app.data.model.Stop2;
import app.hci.util.HciUtilsKt;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import de.talnolor.data.Location;
import de.talnolor.data.Platform;

import java.lang.reflect.Type;

import static app.hci.util.HciUtilsKt.getIntSetting;
import static app.hci.util.HciUtilsKt.hasSettingValue;

public class JsonStopover implements Stop2 {
    public final JsonObject json;

    /**
     * The TypeToken keeps the Attribute element type of ItemList for both toJsonTree and fromJson.
     */
    public static final Type attributesType = new com.google.gson.reflect.TypeToken<ItemList<Attribute>>() {
    }.getType();
    public final Gson parser = ParserProvider.getParser();

    public JsonStopover(JsonObject json) {
        this.json = json;
    }

    @Override
    public boolean isArrivalCancelled() {
        return hasSettingValue(json, "arrCancel");
    }

    @Override
    public int getArrivalTime() {
        // arrTime and depTime are required. The Stop2 constructor always writes them, but a
        // JsonObject without them makes getAsJsonPrimitive return null, and the call throws
        // NullPointerException.
        return json.getAsJsonPrimitive("arrTime").getAsInt();
    }

    @Override
    public boolean isAddStop() {
        return hasSettingValue(json, "addStop");
    }

    @Override
    public boolean isDepartureTimeHidden() {
        return hasSettingValue(json, "depHideTime");
    }

    /**
     * Accepts two stored forms. A JSON object is parsed as a Platform and dropped when its
     * platformType is null. Any other non-null value is read as a plain string, so "4" becomes new
     * Platform("4"). An absent key or JsonNull gives null.
     */
    public final Platform parsePlatform(String name) {
        JsonElement s = json.get(name);
        Platform platform;
        if (s != null && !(s instanceof JsonNull)) {
            if (s instanceof JsonObject) {
                JsonElement element = json.get(name);
                Object parsed;
                if (element != null && !(element instanceof JsonNull)) {
                    // Primitives.wrap returns a non-primitive class unchanged, so this is an
                    // ordinary cast of Gson's result to Platform.
                    parsed = com.google.gson.internal.Primitives.wrap(Platform.class).cast(parser.fromJson(element, Platform.class));
                } else {
                    parsed = null;
                }
                platform = (Platform) parsed;
                if (platform == null || platform.platformType == null)
                    return null;
                return platform;
            }
            // plain string value
            return new Platform(s.getAsString());
        }
        return null;
    }

    @Override
    public Platform getDeparturePlatform() {
        return parsePlatform("depPl");
    }

    @Override
    public boolean isDeparturePlatformChanged() {
        return hasSettingValue(json, "depPlCh");
    }

    @Override
    public int getArrivalTimezoneOffset() {
        return getIntSetting(json, "arrTimezoneOffset", 0);
    }

    @Override
    public boolean isArrivalApproximateDelay() {
        return hasSettingValue(json, "arrApprDel");
    }

    @Override
    public int getDepartureRealtime() {
        // -1 is the fallback passed to getIntSetting; the constructor copies the source's realtime
        // value as is.
        return getIntSetting(json, "depRT", -1);
    }

    @Override
    public boolean isDepartureApproximateDelay() {
        return hasSettingValue(json, "depApprDel");
    }

    @Override
    public ItemList<Attribute> getAttributes() {
        return (ItemList<Attribute>) parser.fromJson(json.get("attr"), attributesType);
    }

    @Override
    public Message2 getMessage(int index) {
        // Each call deserialises the message again; an index outside 0 to getMessageCount() minus
        // 1 throws from JsonArray.get.
        return parser.fromJson(json.getAsJsonArray("msg").get(index), Message2.class);
    }

    @Override
    public int getDepartureDelay() {
        // No delay is stored: the Stop2 constructor writes no delay key, and both delay getters
        // return 0.
        return 0;
    }

    @Override
    public int getDepartureTime() {
        return json.getAsJsonPrimitive("depTime").getAsInt();
    }

    @Override
    public Platform getArrivalPlatform() {
        return parsePlatform("arrPl");
    }

    @Override
    public boolean isArrivalPlatformChanged() {
        return hasSettingValue(json, "arrPlCh");
    }

    @Override
    public Location getLocation() {
        return parser.fromJson(json.get("loc"), Location.class);
    }

    @Override
    public int getDepartureTimezoneOffset() {
        return getIntSetting(json, "depTimezoneOffset", 0);
    }

    @Override
    public int getArrivalDelay() {
        return 0;
    }

    @Override
    public boolean isDepartureCancelled() {
        return hasSettingValue(json, "depCancel");
    }

    @Override
    public boolean isArrivalTimeHidden() {
        return hasSettingValue(json, "arrHideTime");
    }

    @Override
    public int getArrivalRealtime() {
        return getIntSetting(json, "arrRT", -1);
    }

    @Override
    public int getFeederIndex() {
        return getIntSetting(json, "feederIdx", -1);
    }

    @Override
    public int getFetcherIndex() {
        return getIntSetting(json, "fetcherIdx", -1);
    }

    @Override
    public int getMessageCount() {
        return json.getAsJsonArray("msg").size();
    }

    @Override
    public String toString() {
        // Returns the compact JSON text of the stored object.
        return json.toString();
    }

    public JsonStopover(Stop2 stop) {
        json = new JsonObject();
        // When the parser yields null, the location is stored as JsonNull, unlike the platforms
        // below, which are left out.
        JsonElement loc = parser.toJsonTree(stop.getLocation(), Location.class);
        json.add("loc", loc == null ? JsonNull.INSTANCE : loc);
        JsonElement depPl = parser.toJsonTree(stop.getDeparturePlatform(), Platform.class);
        // Platforms are left out instead of stored as JsonNull.INSTANCE when the parser gives null, and
        // parsePlatform then returns null for them.
        if (depPl != null) {
            json.add("depPl", depPl);
        }
        JsonElement arrPl = parser.toJsonTree(stop.getArrivalPlatform(), Platform.class);
        if (arrPl != null) {
            json.add("arrPl", arrPl);
        }
        // Each flag key written here must match the key its getter passes to hasSettingValue.
        HciUtilsKt.putBoolean(json, "depPlCh", stop.isDeparturePlatformChanged());
        HciUtilsKt.putBoolean(json, "arrPlCh", stop.isArrivalPlatformChanged());
        // Every numeric getter's key is written, so an object from this constructor always has the
        // arrTime and depTime values that the getters require.
        json.addProperty("arrTime", stop.getArrivalTime());
        json.addProperty("depTime", stop.getDepartureTime());
        json.addProperty("depTimezoneOffset", stop.getDepartureTimezoneOffset());
        json.addProperty("arrTimezoneOffset", stop.getArrivalTimezoneOffset());
        json.addProperty("arrRT", stop.getArrivalRealtime());
        json.addProperty("depRT", stop.getDepartureRealtime());
        json.addProperty("feederIdx", stop.getFeederIndex());
        json.addProperty("fetcherIdx", stop.getFetcherIndex());
        HciUtilsKt.putBoolean(json, "arrApprDel", stop.isArrivalApproximateDelay());
        HciUtilsKt.putBoolean(json, "depApprDel", stop.isDepartureApproximateDelay());
        JsonElement attr = parser.toJsonTree(stop.getAttributes(), attributesType);
        json.add("attr", attr == null ? JsonNull.INSTANCE : attr);
        HciUtilsKt.putBoolean(json, "depCancel", stop.isDepartureCancelled());
        HciUtilsKt.putBoolean(json, "arrCancel", stop.isArrivalCancelled());
        HciUtilsKt.putBoolean(json, "addStop", stop.isAddStop());
        HciUtilsKt.putBoolean(json, "arrHideTime", stop.isArrivalTimeHidden());
        HciUtilsKt.putBoolean(json, "depHideTime", stop.isDepartureTimeHidden());
        // The msg array is added before it is filled, and json holds this same array. It is always
        // written, even when empty, so getMessageCount returns 0 instead of failing.
        JsonArray arr = new JsonArray();
        json.add("msg", arr);
        // Messages follow the source's index order, which getMessage(i) relies on.
        for (int i = 0; i < stop.getMessageCount(); i++)
            arr.add(parser.toJsonTree(stop.getMessage(i), Message2.class));
    }
}
