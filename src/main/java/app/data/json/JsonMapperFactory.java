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

/**
 * The stops of a journey's run stored as JSON (the 'allstops' of a stored section); the getters
 * read the keys that the copy constructor writes. A route set later is kept, not stored.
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

    /**
     * Copies the stops in order (index i here is getStop(i) of the source), the current stop and
     * progress, the times and the train-info flag.
     */
    public JsonMapperFactory(Journey2 that) {
        json = new JsonObject();
        JsonArray stops = new JsonArray();
        for (int i = 0; i < that.getStopCount(); i++) {
            stops.add(new JsonStopover(that.getStop(i)).json);
        }
        json.add("stops", stops);
        json.addProperty("curStop", that.getPrevStopIndex());
        json.addProperty("curProg", that.getProgress());
        JsonElement requestDate = gson.toJsonTree(that.getRequestDateTime(), DateTime.class);
        json.add("reqDate", requestDate == null ? JsonNull.INSTANCE : requestDate);
        JsonElement date = gson.toJsonTree(that.getDateTime(), DateTime.class);
        json.add("date", date == null ? JsonNull.INSTANCE : date);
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
        return json.getAsJsonPrimitive("curStop").getAsInt();
    }

    @Override
    public int getProgress() {
        return json.getAsJsonPrimitive("curProg").getAsInt();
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

    @Override
    public boolean hasTrainInfo() {
        return json.getAsJsonPrimitive("trainInfo").getAsBoolean();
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
        return route != null;
    }

    /**
     * Nothing to load: a stored run draws what it has.
     */
    @Override
    public void render(DrawTarget target, HintLifecycle capabilities) {
        capabilities.onComplete();
    }
}
