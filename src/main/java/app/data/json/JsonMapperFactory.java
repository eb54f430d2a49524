package app.data.json;

import androidx.annotation.Nullable;

import app.data.model.DateTime;
import app.data.model.Journey2;
import app.data.model.Route;
import app.data.model.Stop2;
import app.data.model.hint.HintLifecycle;
import app.hci.DrawTarget;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import static app.hci.util.HciUtilsKt.getIntSetting;
import static app.hci.util.HciUtilsKt.hasSettingValue;

/**
 * The stored copy of a journey's run along all its stops ("allstops" of a stored journey
 * section): the stops under "stops", the vehicle's last stop and progress under "prevStop" and
 * "prog" (-1 when unknown), the journey's and the request's dates under "date" and "reqDate",
 * and whether train information was there under "trainInfo". The copy constructor writes the
 * keys the getters read.
 */
public class JsonMapperFactory implements Journey2 {
    public final JsonObject json;
    public final Gson gson = ParserProvider.getParser();
    /**
     * A route set later is kept here, not stored.
     */
    @Nullable
    public Route route;

    public JsonMapperFactory(JsonObject json) {
        this.json = json;
    }

    public JsonMapperFactory(Journey2 that) {
        json = new JsonObject();
        JsonArray stops = new JsonArray();
        // Copied in order, so getStop(i) on the copy matches the source.
        for (int i = 0; i < that.getStopCount(); i++) {
            stops.add(new JsonStopover(that.getStop(i)).json);
        }
        json.add("stops", stops);
        json.addProperty("prevStop", that.getPrevStopIndex());
        json.addProperty("prog", that.getProgress());
        JsonElement date = gson.toJsonTree(that.getDateTime(), DateTime.class);
        json.add("date", date == null ? JsonNull.INSTANCE : date);
        JsonElement requestDate = gson.toJsonTree(that.getRequestDateTime(), DateTime.class);
        json.add("reqDate", requestDate == null ? JsonNull.INSTANCE : requestDate);
        json.addProperty("trainInfo", that.hasTrainInfo());
    }

    @Override
    public Stop2 getStop(int index) {
        return new JsonStopover(json.getAsJsonArray("stops").get(index).getAsJsonObject());
    }

    @Override
    public int getStopCount() {
        return json.getAsJsonArray("stops").size();
    }

    @Override
    public int getPrevStopIndex() {
        return getIntSetting(json, "prevStop", -1);
    }

    @Override
    public int getProgress() {
        return getIntSetting(json, "prog", -1);
    }

    @Nullable
    @Override
    public DateTime getRequestDateTime() {
        return gson.fromJson(json.get("reqDate"), DateTime.class);
    }

    @Nullable
    @Override
    public DateTime getDateTime() {
        return gson.fromJson(json.get("date"), DateTime.class);
    }

    /**
     * False when the copy was stored without the flag.
     */
    @Override
    public boolean hasTrainInfo() {
        return hasSettingValue(json, "trainInfo");
    }

    @Override
    public void setRoute(Route route) {
        this.route = route;
    }

    @Override
    public Route getRoute() {
        return route;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public void render(DrawTarget target, HintLifecycle lifecycle) {
        lifecycle.onComplete();
    }
}
