/*
 * Abstract base for sections stored as Gson JSON objects, implementing the JourneySection members
 * that the concrete section types such as JsonIvSection share. Getters read their key on every
 * call through the shared parser and cache nothing. The JourneySection constructor writes the
 * name, stops, distance, duration, change rating, pass count, attributes and messages under the
 * keys these getters read, so a copied section reads back through a subclass. Members the JSON
 * does not hold return fixed values, and render reports completion at once.
 */
package app.data.json;

import androidx.annotation.Nullable;

import app.hci.DrawTarget;
import app.data.model.Attribute;
import app.data.model.ItemList;
import app.data.model.JourneySection;
import app.data.model.Message2;
import app.data.model.Route;
import app.data.model.Stop2;
import app.data.model.hint.HintLifecycle;
import app.hci.util.HciUtilsKt;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import de.talnolor.data.TalnolorDataTypes.ChangeRating;

import java.lang.reflect.Type;

public abstract class JsonSectionBase implements JourneySection {
    /**
     * Subclasses add their own keys to this same object in their constructors, after the super
     * constructor has run.
     */
    public final JsonObject json;
    public final Gson gson = ParserProvider.getParser();

    @Override
    public ItemList<Attribute> getAttributes() {
        // A TypeToken keeps the generic ItemList<Attribute> type that a plain class literal would
        // lose to erasure; a stored JsonNull reads back as null.
        Type type = new com.google.gson.reflect.TypeToken<ItemList<Attribute>>(){}.getType();
        return gson.fromJson(json.get("attr"), type);
    }

    @Override
    public int getDistance() {
        return json.getAsJsonPrimitive("dist").getAsInt();
    }

    @Override
    public void render(DrawTarget target, HintLifecycle capabilities) {
        // Draws nothing and calls onComplete immediately, on the calling thread.
        capabilities.onComplete();
    }

    @Override
    public Stop2 getArrivalStop() {
        return new JsonStopover(json.getAsJsonObject("arrSt"));
    }

    @Override
    public ChangeRating getChangeRating() {
        return gson.fromJson(json.get("chgRating"), ChangeRating.class);
    }

    @Override
    public Message2 getMessage(int index) {
        return gson.fromJson(json.getAsJsonArray("msg").get(index), Message2.class);
    }

    @Override
    public int getMessageCount() {
        return json.getAsJsonArray("msg").size();
    }

    @Override
    public int getDuration() {
        return json.getAsJsonPrimitive("dur").getAsInt();
    }

    @Override
    public Stop2 getDepartureStop() {
        return new JsonStopover(json.getAsJsonObject("depSt"));
    }

    @Override
    public int getPassCount() {
        // The pass count is stored under "chgDur".
        return json.getAsJsonPrimitive("chgDur").getAsInt();
    }

    @Override
    public String toString() {
        return json.toString();
    }

    @Override
    public int getArrivalDelay() {
        // Delay is not stored, so this is always -1.
        return -1;
    }

    @Override
    @Nullable
    public String getName() {
        return HciUtilsKt.getStringSetting(json, "name");
    }

    /**
     * Stores the name under "name"; null removes it.
     */
    public void setName(@Nullable String name) {
        HciUtilsKt.putValue(json, "name", name);
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    public JsonSectionBase(JsonObject json) {
        this.json = json;
    }

    public JsonSectionBase(JourneySection that) {
        this.json = new JsonObject();
        // The name is written only when present, so an unnamed source leaves no "name" key.
        if (that.getName() != null) {
            json.addProperty("name", that.getName());
        }
        JsonElement departure = new JsonStopover(that.getDepartureStop()).json;
        // Null results are replaced by JsonNull.INSTANCE, so each of these keys is always present.
        json.add("depSt", departure == null ? JsonNull.INSTANCE : departure);
        JsonElement arrival = new JsonStopover(that.getArrivalStop()).json;
        json.add("arrSt", arrival == null ? JsonNull.INSTANCE : arrival);
        json.addProperty("dist", that.getDistance());
        json.addProperty("dur", that.getDuration());
        // Null results are stored as JsonNull here too, so "chgRating" and "attr" are always
        // present.
        JsonElement changeRating = gson.toJsonTree(that.getChangeRating(), ChangeRating.class);
        json.add("chgRating", changeRating == null ? JsonNull.INSTANCE : changeRating);
        json.addProperty("chgDur", that.getPassCount());

        // Uses the same TypeToken as getAttributes so the attributes are written in the shape they
        // are read.
        Type type = new com.google.gson.reflect.TypeToken<ItemList<Attribute>>(){}.getType();
        JsonElement attributes = gson.toJsonTree(that.getAttributes(), type);
        json.add("attr", attributes == null ? JsonNull.INSTANCE : attributes);

        // The array is attached before it is filled; JsonObject keeps the reference, so the later
        // adds still land under "msg".
        JsonArray msg = new JsonArray();
        json.add("msg", msg);
        for(int i=0; i<that.getMessageCount(); ++i) {
            msg.add(gson.toJsonTree(that.getMessage(i), Message2.class));
        }
    }

    // NOT SUPPORTED //
    @Override public Route getRoute() { return null; }
    @Override public void setRoute(Route route){}
    @Override public boolean isRunning() { return false; }
    @Override public int getEndIndex() { return -1; }
    @Override public int getCapacity() { return -1; }
    @Override public int getStopCount() { return -1; }
    @Override public boolean applyFilter(boolean overrideUiConfig) { return false; }
}
