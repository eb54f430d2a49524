package app.data.json;

import app.data.model.ItemList;
import app.data.model.Attribute;
import app.data.model.Message2;
import app.data.model.Stop2;
import app.hci.util.HciUtilsKt;

import c.a.x.f;
import c.a.x.l_2;
import c.a.x.o;
import c.a.x.q;
import c.a.x.r;

import de.talnolor.data.Location;
import de.talnolor.data.Platform;

import java.lang.reflect.Type;

import static app.hci.util.HciUtilsKt.getIntSetting;
import static app.hci.util.HciUtilsKt.hasSettingValue;

/**
 * Stop backed directly by json. Nothing is cached, so each getter parses again.
 */
public class JsonStopover implements Stop2 {
    public final r json;

    /**
     * Shared by getAttributes and the copy constructor so "attr" uses the same list type both
     * ways.
     */
    public static final Type attributesType = new c.a.x.e0.a<ItemList<Attribute>>() {
    }.b;
    public final f parser = ParserProvider.get();

    public JsonStopover(r json) {
        this.json = json;
    }

    @Override
    public boolean isArrivalCancelled() {
        return hasSettingValue(json, "arrCancel");
    }

    @Override
    public int getArrivalTime() {
        // "arrTime" and "depTime" are read without a default; the copy constructor always writes
        // both.
        return json.l("arrTime").a();
    }

    @Override
    public boolean isAddStop() {
        return hasSettingValue(json, "addStop");
    }

    @Override
    public boolean isDepartureTimeHidden() {
        return hasSettingValue(json, "depHideTime");
    }

    public final Platform parsePlatform(String name) {
        o s = json.i(name);
        Platform platform;
        // A null or q value gives null. An object is parsed as a Platform and rejected if it has
        // no platformType; any other value is taken as the platform name.
        if (s != null && !(s instanceof q)) {
            if (s instanceof r) {
                o element = json.i(name);
                Object parsed;
                if (element != null && !(element instanceof q)) {
                    parsed = c.a.x.d0.r.a(Platform.class).cast(parser.d(element, Platform.class));
                } else {
                    parsed = null;
                }
                platform = (Platform) parsed;
                if (platform == null || platform.platformType == null)
                    return null;
                return platform;
            }
            // plain string value
            return new Platform(s.e());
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
        // -1 when "depRT" is absent, matching getArrivalRealtime.
        return getIntSetting(json, "depRT", -1);
    }

    @Override
    public boolean isDepartureApproximateDelay() {
        return hasSettingValue(json, "depApprDel");
    }

    @Override
    public ItemList<Attribute> getAttributes() {
        return (ItemList<Attribute>) parser.d(json.i("attr"), attributesType);
    }

    @Override
    public Message2 getMessage(int index) {
        // index must be below getMessageCount().
        return parser.c(json.j("msg").a.get(index), Message2.class);
    }

    @Override
    public int getDepartureDelay() {
        return 0;
    }

    @Override
    public int getDepartureTime() {
        return json.l("depTime").a();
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
        return parser.c(json.i("loc"), Location.class);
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
    public int getMessageCount() {
        return json.j("msg").size();
    }

    @Override
    public String toString() {
        return json.toString();
    }

    public JsonStopover(Stop2 stop) {
        json = new r();
        o loc = parser.r(stop.getLocation(), Location.class);
        json.a.put("loc", loc == null ? q.a : loc);
        o depPl = parser.r(stop.getDeparturePlatform(), Platform.class);
        // Platforms are left out instead of stored as q.a when the parser gives null, and
        // parsePlatform then returns null for them.
        if (depPl != null) {
            json.a.put("depPl", depPl);
        }
        o arrPl = parser.r(stop.getArrivalPlatform(), Platform.class);
        if (arrPl != null) {
            json.a.put("arrPl", arrPl);
        }
        // Flags written with putBoolean are read back with hasSettingValue under the same key.
        HciUtilsKt.putBoolean(json, "depPlCh", stop.isDeparturePlatformChanged());
        HciUtilsKt.putBoolean(json, "arrPlCh", stop.isArrivalPlatformChanged());
        json.a.put("arrTime", json.g(stop.getArrivalTime()));
        json.a.put("depTime", json.g(stop.getDepartureTime()));
        json.a.put("depTimezoneOffset", json.g(stop.getDepartureTimezoneOffset()));
        json.a.put("arrTimezoneOffset", json.g(stop.getArrivalTimezoneOffset()));
        json.a.put("arrRT", json.g(stop.getArrivalRealtime()));
        json.a.put("depRT", json.g(stop.getDepartureRealtime()));
        HciUtilsKt.putBoolean(json, "arrApprDel", stop.isArrivalApproximateDelay());
        HciUtilsKt.putBoolean(json, "depApprDel", stop.isDepartureApproximateDelay());
        o attr = parser.r(stop.getAttributes(), attributesType);
        json.a.put("attr", attr == null ? q.a : attr);
        HciUtilsKt.putBoolean(json, "depCancel", stop.isDepartureCancelled());
        HciUtilsKt.putBoolean(json, "arrCancel", stop.isArrivalCancelled());
        HciUtilsKt.putBoolean(json, "addStop", stop.isAddStop());
        HciUtilsKt.putBoolean(json, "arrHideTime", stop.isArrivalTimeHidden());
        HciUtilsKt.putBoolean(json, "depHideTime", stop.isDepartureTimeHidden());
        l_2 arr = new l_2();
        // Added before filling. Messages keep their order, so getMessage(i) matches the source's
        // message i.
        json.a.put("msg", arr);
        for (int i = 0; i < stop.getMessageCount(); i++)
            arr.f(parser.r(stop.getMessage(i), Message2.class));
    }
}
