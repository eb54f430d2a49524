/*
 * Wraps a stored journey section as a Gson JsonObject tagged with "class" = "JourneyCS" and
 * exposes it through the Journey interface. One constructor checks and wraps an existing object.
 * The other copies a live Journey into a new object, writing its nested journey, stops and
 * parallel trips through JsonJourneySection and JsonStopover. Most line-level getters delegate to
 * the nested JsonJourneySection held in journey. The list, date, stop and trip getters read this
 * object's own keys again on each call. The "reservation" key is the only value changed after
 * construction: attachDisplay writes it and getDisplay reads it back.
 */
package app.data.json;

import androidx.annotation.NonNull;

import app.hci.DrawTarget;
import app.data.model.DateTime;
import app.data.model.Display2;
import app.data.model.Journey;
import app.data.model.Journey2;
import app.data.model.ItemList;
import app.data.model.LineStyle;
import app.data.model.LocationIdentity;
import app.data.model.Category;
import app.data.model.Icon2;
import app.data.model.Statistics;
import app.data.model.Stop2;
import app.data.model.Trip;
import app.data.model.TripDetails;
import app.data.model.hint.HintLifecycle;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import de.talnolor.data.TalnolorDataTypes;

import java.lang.reflect.Constructor;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import static app.hci.util.HciUtilsKt.getIntSetting;

/**
 * The json and gson members used throughout are inherited, and both constructors set them up
 * through super before any key is read or written.
 */
public class JsonJourneyConSection extends JsonSectionBase implements Journey {
    /**
     * Holds the nested "journey" section, which every delegating getter reads through; because it
     * is final, both constructors must assign it.
     */
    public final JsonJourneySection journey;

    /**
     * Gson needs these TypeTokens to keep the ItemList element type, which a plain ItemList.class
     * would lose, so reading and writing use the same Type objects.
     */
    public static final Type stringListType = new com.google.gson.reflect.TypeToken<ItemList<String>>() {
    }.getType();
    public static final Type opDaysType = new com.google.gson.reflect.TypeToken<ItemList<Category>>() {
    }.getType();

    public JsonJourneyConSection(JsonObject json) {
        super(json);
        // If the "class" key is missing, getAsJsonPrimitive returns null and the call throws
        // NullPointerException before the comparison; any other value is rejected with
        // IllegalArgumentException.
        if (!"JourneyCS".equals(json.getAsJsonPrimitive("class").getAsString())) {
            throw new IllegalArgumentException("JsonJourneyConSection: invalid 'class' value");
        }
        // Only the nested "journey" object is wrapped here; stops and parallel trips are wrapped
        // on demand by getStop and getTrip.
        journey = new JsonJourneySection(json.getAsJsonObject("journey"));
    }

    @Override
    public boolean isComplete() {
        return true;
    }

    @Override
    public String getHeadsign() {
        return journey.getHeadsign();
    }

    @Override
    public boolean isDirect() {
        return false;
    }

    @Override
    public String getAdmin() {
        return journey.getAdmin();
    }

    @Override
    public String getId() {
        // No id or line id is stored for this section, so both getters return null.
        return null;
    }

    @Override
    public TripDetails getDetails() {
        return journey.getDetails();
    }

    @Override
    public int getProgress() {
        // Reads "prog", which the copying constructor fills from cs.getProgress(); -1 is the
        // fallback passed to getIntSetting.
        return getIntSetting(json, "prog", -1);
    }

    @Override
    public String getShortName() {
        return journey.getShortName();
    }

    @Override
    public Statistics getStats() {
        return journey.getStats();
    }

    @Override
    public ItemList<String> getNumbers() {
        // Deserialises again on every call, so repeated calls build separate ItemList instances.
        return (ItemList<String>) gson.fromJson(json.get("numbers"), stringListType);
    }

    @Override
    public int getStopCount2() {
        // Counts the "stops" array; getStop accepts indices from 0 to this count minus 1, and
        // JsonArray.get throws outside that range.
        return json.getAsJsonArray("stops").size();
    }

    @Override
    public List<String> getWarnings() {
        return new ArrayList<>();
    }

    @Override
    public Stop2 getStop(int index) {
        // Builds a new JsonStopover view on each call, with no caching.
        return new JsonStopover(json.getAsJsonArray("stops").get(index).getAsJsonObject());
    }

    @Override
    public String getOperator() {
        return journey.getOperator();
    }

    @Override
    public int getProductClass() {
        return journey.getProductClass();
    }

    @Override
    public String getDirection() {
        return journey.getDirection();
    }

    @Override
    public String getLineId() {
        return null;
    }

    @Override
    public void attachDisplay(Display2 display) {
        // Changes the underlying JSON, so a later getDisplay builds the display from this
        // serialized text.
        json.addProperty("reservation", display.serialize());
    }

    @Override
    public ItemList<String> getNames() {
        return (ItemList<String>) gson.fromJson(json.get("names"), stringListType);
    }

    @Override
    public String getNumber() {
        return journey.getNumber();
    }

    @Override
    public ItemList<Category> getOpDays() {
        return (ItemList<Category>) gson.fromJson(json.get("opDays"), opDaysType);
    }

    @Override
    public int getSectionCount() {
        // Counts "parTr", the array that getTrip indexes into.
        return json.getAsJsonArray("parTr").size();
    }

    @Override
    public ItemList<String> getDirections() {
        return (ItemList<String>) gson.fromJson(json.get("dirs"), stringListType);
    }

    @Override
    public String getOperator2() {
        return journey.getOperator2();
    }

    @Override
    public void draw(DrawTarget target, HintLifecycle lifecycle) {
    }

    @Override
    public DateTime getDepartureDate() {
        // Uses the same DateTime class as the copying constructor's toJsonTree, so the stored tree
        // converts back symmetrically.
        return gson.fromJson(json.get("depDate"), DateTime.class);
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    @NonNull
    public Icon2 getIcon() {
        return journey.getIcon();
    }

    @Override
    public int getPrevStopIndex() {
        return getIntSetting(json, "prevStop", -1);
    }

    @NonNull
    @Override
    public LineStyle getZone() {
        return journey.getZone();
    }

    @Override
    public boolean isAccessible() {
        return journey.isAccessible();
    }

    @Override
    public String getLine() {
        return journey.getLine();
    }

    @NonNull
    @Override
    public LineStyle getStartZone() {
        return journey.getStartZone();
    }

    @Override
    public String getCategory() {
        return journey.getCategory();
    }

    @Override
    public Trip getTrip(int index) {
        return new JsonJourneySection(json.getAsJsonArray("parTr").get(index).getAsJsonObject());
    }

    @Override
    public TalnolorDataTypes.ProblemState getProblem() {
        return journey.getProblem();
    }

    @Override
    public LocationIdentity getAlert() {
        return journey.getAlert();
    }

    @Override
    public Display2 getDisplay() {
        // When there is no display, the copying constructor passes a null String to addProperty,
        // which Gson stores as JsonNull; this check covers that case as well as an absent key.
        if (json.has("reservation") && !(json.get("reservation") instanceof JsonNull)) {
            try {
                // The reservation class is looked up by name and built through its String
                // constructor from the serialized text; any exception, such as a missing class or
                // a rejected string, yields null instead of propagating.
                Constructor<?> ctor =  Class.forName("de.talnolor.data.db.DbReservation").getConstructor(String.class);
                return (Display2) ctor.newInstance(json.get("reservation").getAsString());
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    @Override
    public Journey2 getRouteRef() {
        return journey.getRouteRef();
    }

    /**
     * The date of a stored journey is its departure date.
     */
    @Override
    public DateTime getDateTime() {
        return getDepartureDate();
    }

    /**
     * The request a journey was found by is not stored with it.
     */
    @Override
    public DateTime getRequestDateTime() {
        return null;
    }

    /**
     * A stored copy carries no train information.
     */
    @Override
    public boolean hasTrainInfo() {
        return false;
    }

    public JsonJourneyConSection(Journey cs) {
        // super(cs) sets up json before the keys below are added to it.
        super(cs);
        // Writes the tag that the JsonObject constructor checks, so an object built here can be
        // read back through that constructor.
        json.addProperty("class", "JourneyCS");
        journey = new JsonJourneySection(cs);
        JsonElement journeyJson = journey.json;
        // Every object and list key is always written; a null from the parser is stored as JsonNull.INSTANCE, so
        // readers find the key either way.
        json.add("journey", journeyJson == null ? JsonNull.INSTANCE : journeyJson);
        JsonArray arr;
        // Each stop is copied through JsonStopover(Stop2) and only its json is kept; the array
        // follows source index order, which getStop relies on.
        arr = new JsonArray();
        for (int i = 0; i < cs.getStopCount2(); i++)
            arr.add(new JsonStopover(cs.getStop(i)).json);
        json.add("stops", arr);
        arr = new JsonArray();
        // The parallel trips are copied the same way into "parTr", in the order getTrip(i) reads
        // them.
        for (int i = 0; i < cs.getSectionCount(); i++)
            arr.add(new JsonJourneySection(cs.getTrip(i)).json);
        json.add("parTr", arr);
        // The Types passed to toJsonTree match the ones the getters pass to fromJson, so writing
        // and reading stay symmetric.
        JsonElement depDate = gson.toJsonTree(cs.getDepartureDate(), DateTime.class);
        json.add("depDate", depDate == null ? JsonNull.INSTANCE : depDate);
        JsonElement opDays = gson.toJsonTree(cs.getOpDays(), opDaysType);
        json.add("opDays", opDays == null ? JsonNull.INSTANCE : opDays);
        JsonElement names = gson.toJsonTree(cs.getNames(), stringListType);
        json.add("names", names == null ? JsonNull.INSTANCE : names);
        JsonElement numbers = gson.toJsonTree(cs.getNumbers(), stringListType);
        json.add("numbers", numbers == null ? JsonNull.INSTANCE : numbers);
        JsonElement dirs = gson.toJsonTree(cs.getDirections(), stringListType);
        json.add("dirs", dirs == null ? JsonNull.INSTANCE : dirs);
        // With no display, addProperty receives null.
        json.addProperty("reservation", (cs.getDisplay() != null ? cs.getDisplay().serialize() : null));
        // Both values are written as numbers so that getPrevStopIndex and getProgress can read
        // them back with getIntSetting.
        json.addProperty("prevStop", cs.getPrevStopIndex());
        json.addProperty("prog", cs.getProgress());

        if ("NahreisezugASDF".equals(getOperator2())) {
            System.out.println();
        }
    }

}
