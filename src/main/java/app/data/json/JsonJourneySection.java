/*
 * Implements Trip over a JSON section object, on top of JsonProduct. Each getter reads its key on
 * the first call and keeps the result in a public field, so later edits to the JSON are ignored
 * once a field is filled. While a key is absent the field stays null and is read again on the next
 * call. Headsign, operator and direction come from the keys "org", "dest" and "lineRC", and the
 * copy constructor writes them back to those same keys. The optional handle, freq and allstops
 * parts are parsed only when present, and the style getters fall back to a ZoneAdapter built from
 * the section's icon.
 */
package app.data.json;

import androidx.annotation.NonNull;

import app.hci.DrawTarget;
import app.data.model.Icon2;
import app.data.model.Journey2;
import app.data.model.LineStyle;
import app.data.model.LocationIdentity;
import app.data.model.Trip;
import app.data.model.TripDetails;
import app.data.model.hint.HintLifecycle;
import app.data.model.adapter.ZoneAdapter;
import app.hci.util.HciUtilsKt;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import de.talnolor.data.TalnolorDataTypes.ProblemState;

import java.util.ArrayList;
import java.util.List;

public class JsonJourneySection extends JsonProduct implements Trip {
    /**
     * Caches for the getters below. Null means not yet read or not present, so assigning a field
     * directly overrides what the JSON holds.
     */
    public String direction;
    public ProblemState problem;
    public String headsign;
    public String operator;
    public TripDetails frequency;
    public LocationIdentity alert;
    /**
     * Boxed so that null can mean not yet computed.
     */
    public Boolean barriersFree;
    public Journey2 stops;

    public JsonJourneySection(JsonObject json) {
        super(json);
    }

    @Override
    public String getHeadsign() {
        // Reads "org"; a missing key leaves the cache null and the next call reads again.
        if (headsign == null) {
            headsign = HciUtilsKt.getStringSetting(json, "org");
        }
        return headsign;
    }

    @Override
    public String getOperator() {
        if (operator == null) {
            // The operator is read from the "dest" key.
            operator = HciUtilsKt.getStringSetting(json, "dest");
        }
        return operator;
    }

    @Override
    public String getDirection() {
        if (direction == null) {
            // The direction is read from the "lineRC" key.
            direction = HciUtilsKt.getStringSetting(json, "lineRC");
        }
        return direction;
    }

    @Override
    public LocationIdentity getAlert() {
        // A stored JsonNull is not Java null, so it reaches the parser, which returns null for it,
        // and the lookup repeats on the next call.
        if (alert == null && json.get("handle") != null) {
            alert = parser.fromJson(json.get("handle"), LocationIdentity.class);
        }
        return alert;
    }

    @Override
    public ProblemState getProblem() {
        if (problem == null) {
            // There is no presence check here: a missing key parses to null and stays uncached.
            problem = parser.fromJson(json.get("problemState"), ProblemState.class);
        }
        return problem;
    }

    @Override
    public boolean isAccessible() {
        if (barriersFree == null) {
            // Unless set at construction, true exactly when 'allstops' is present; the result is
            // computed once and kept.
            barriersFree = json.get("allstops") != null;
        }
        return barriersFree;
    }

    @Override
    public List<String> getWarnings() {
        return new ArrayList<>();
    }

    @Override
    public boolean isDirect() {
        return false;
    }

    /// DETAILS GETTER
    @Override
    public Journey2 getRouteRef() {
        if (stops == null && json.get("allstops") != null) {
            // Wrapped once in a JsonMapperFactory over the "allstops" object, and that wrapper is
            // reused afterwards.
            stops = new JsonMapperFactory(json.get("allstops").getAsJsonObject());
        }
        return stops;
    }

    @Override
    public TripDetails getDetails() {
        // Parsed from "freq" only when the key exists, then kept.
        if (frequency == null && json.get("freq") != null) {
            frequency = parser.fromJson(json.get("freq"), TripDetails.class);
        }
        return frequency;
    }

    @Override
    @NonNull
    public LineStyle getZone() {
        LineStyle style = HciUtilsKt.getPushObject(json, "overviewStyle");
        if (style == null) {
            Icon2 icon = getIcon();
            // Without a stored style, a fresh ZoneAdapter is built on every call, from the icon
            // when there is one and empty otherwise.
            return icon != null ? new ZoneAdapter(icon) : new ZoneAdapter();
        }
        return style;
    }

    @Override
    @NonNull
    public LineStyle getStartZone() {
        LineStyle style = HciUtilsKt.getPushObject(json, "detailStyle");
        if (style == null) {
            Icon2 icon = getIcon();
            return icon != null ? new ZoneAdapter(icon) : new ZoneAdapter();
        }
        return style;
    }

    @Override
    public String toString() {
        return json.toString();
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    /**
     * Drawing does nothing for this section type.
     */
    @Override
    public void draw(DrawTarget target, HintLifecycle capabilities) {

    }

    /**
     * Constructs a {@link JsonJourneySection} from an {@link Trip}.
     *
     * @param that Trip upon which construction should be based
     */
    public JsonJourneySection(Trip that) {
        super(that);
        // Filling the cache here makes this instance report the source's value. A
        // JsonJourneySection later built from the written JSON instead reports accessibility by
        // whether "allstops" was written, which can differ.
        barriersFree = that.isAccessible();
        HciUtilsKt.putValue(json, "lineRC", that.getDirection());
        // Problem state and styles are converted with the inherited parser; a null result becomes
        // JsonNull, which reads back as null.
        JsonElement problemState = parser.toJsonTree(that.getProblem(), ProblemState.class);
        json.add("problemState", problemState == null ? JsonNull.INSTANCE : problemState);
        HciUtilsKt.putValue(json, "org", that.getHeadsign());
        HciUtilsKt.putValue(json, "dest", that.getOperator());
        JsonElement overviewStyle = parser.toJsonTree(that.getZone(), LineStyle.class);
        json.add("overviewStyle", overviewStyle == null ? JsonNull.INSTANCE : overviewStyle);
        JsonElement detailStyle = parser.toJsonTree(that.getStartZone(), LineStyle.class);
        json.add("detailStyle", detailStyle == null ? JsonNull.INSTANCE : detailStyle);
        // 'handle', 'freq' and 'allstops' are written only when the source has them. Their absence
        // reads back as null. Accessibility is taken from the source directly.
        if(that.getAlert() != null) {
            JsonElement handle = parser.toJsonTree(that.getAlert(), LocationIdentity.class);
            json.add("handle", handle == null ? JsonNull.INSTANCE : handle);
        }
        if(that.getDetails() != null) {
            JsonElement freq = parser.toJsonTree(that.getDetails(), TripDetails.class);
            json.add("freq", freq == null ? JsonNull.INSTANCE : freq);
        }
        if(that.getRouteRef() != null) {
            // The route reference is wrapped in a JsonMapperFactory, and that wrapper's json is
            // stored under "allstops".
            JsonElement allStops = new JsonMapperFactory(that.getRouteRef()).json;
            json.add("allstops", allStops == null ? JsonNull.INSTANCE : allStops);
        }
    }

    /**
     * Exposes the backing object as a plain JsonElement.
     */
    public JsonElement getJson() {
        return json;
    }
}
