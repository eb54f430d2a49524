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

import c.a.x.f;
import c.a.x.l_2;
import c.a.x.o;
import c.a.x.q;
import c.a.x.r;

import de.talnolor.data.TalnolorDataTypes.ChangeRating;

import java.lang.reflect.Type;

/**
 * Section backed by a JSON object; the getters read the same keys that the copy constructor
 * writes.
 */
public abstract class JsonSectionBase implements JourneySection {
    public final r json;
    public final f gson = ParserProvider.getParser();

    @Override
    public ItemList<Attribute> getAttributes() {
        Type type = new c.a.x.e0.a<ItemList<Attribute>>(){}.b;
        return gson.d(json.i("attr"), type);
    }

    @Override
    public int getDistance() {
        return json.l("dist").a();
    }

    @Override
    public void draw(DrawTarget target, HintLifecycle capabilities) {
        capabilities.onComplete();
    }

    @Override
    public Stop2 getArrivalStop() {
        return new JsonStopover(json.k("arrSt"));
    }

    @Override
    public ChangeRating getChangeRating() {
        return gson.c(json.i("chgRating"), ChangeRating.class);
    }

    @Override
    public Message2 getMessage(int index) {
        return gson.c(json.j("msg").a.get(index), Message2.class);
    }

    @Override
    public int getMessageCount() {
        return json.j("msg").size();
    }

    @Override
    public int getDuration() {
        return json.l("dur").a();
    }

    @Override
    public Stop2 getDepartureStop() {
        return new JsonStopover(json.k("depSt"));
    }

    /**
     * Pass count is kept under 'chgDur', both when read and when copied.
     */
    @Override
    public int getPassCount() {
        return json.l("chgDur").a();
    }

    @Override
    public String toString() {
        return json.toString();
    }

    @Override
    public int getArrivalDelay() {
        // Arrival delay is not stored; -1 is always returned.
        return -1;
    }

    @Override
    @Nullable
    public String getName() {
        return HciUtilsKt.getStringSetting(json, "name");
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    public JsonSectionBase(r json) {
        this.json = json;
    }

    /**
     * Copy constructor: fills a new JSON object from any section under the keys the getters read,
     * so the copy reads back through this class.
     */
    public JsonSectionBase(JourneySection that) {
        this.json = new r();
        // The name key is left out when the source has no name.
        if (that.getName() != null) {
            json.a.put("name", json.g(that.getName()));
        }
        o departure = new JsonStopover(that.getDepartureStop()).json;
        // Null results are replaced by q.a, so each of these keys is always present.
        json.a.put("depSt", departure == null ? q.a : departure);
        o arrival = new JsonStopover(that.getArrivalStop()).json;
        json.a.put("arrSt", arrival == null ? q.a : arrival);
        json.a.put("dist", json.g(that.getDistance()));
        json.a.put("dur", json.g(that.getDuration()));
        o changeRating = gson.r(that.getChangeRating(), ChangeRating.class);
        json.a.put("chgRating", changeRating == null ? q.a : changeRating);
        json.a.put("chgDur", json.g(that.getPassCount()));

        Type type = new c.a.x.e0.a<ItemList<Attribute>>(){}.b;
        o attributes = gson.r(that.getAttributes(), type);
        json.a.put("attr", attributes == null ? q.a : attributes);

        l_2 msg = new l_2();
        // Messages are appended in index order, so getMessage(i) on the copy matches the source.
        json.a.put("msg", msg);
        for(int i=0; i<that.getMessageCount(); ++i) {
            msg.f(gson.r(that.getMessage(i), Message2.class));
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
