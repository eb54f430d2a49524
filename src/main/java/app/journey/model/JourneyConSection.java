/*
 * Presents one ride section of a connection as both a journey and its own single trip. The
 * constructor hands the section's HCI journey and common data to the Journey superclass. Most
 * getters forward to the wrapped ConnectionSection, so the route, rendering, icon, end stops,
 * attributes and messages all come from that section's state. Only the display, the stops between
 * the ends, the dates and fixed values such as no cancellation and no progress are decided here.
 */
package app.journey.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.model.Attribute;
import app.data.model.Category;
import app.data.model.DateTime;
import app.data.model.Display2;
import app.data.model.Icon2;
import app.data.model.ItemList;
import app.data.model.Message2;
import app.data.model.Route;
import app.data.model.Stop2;
import app.data.model.Trip;
import app.data.model.hint.HintLifecycle;
import app.hci.DrawTarget;
import app.hci.util.HciUtilsKt;

import de.talnolor.data.TalnolorDataTypes.ChangeRating;

/**
 * A ride section of an HCI connection: the journey it rides, from the section's departure stop to
 * its arrival stop. As an HCI {@link Journey} that lists only the stops of the section, the journey
 * details load it by its jid; its times, stops and messages are those of the connection's section.
 */
public class JourneyConSection extends Journey implements app.data.model.Journey {

    /**
     * Holds the state that most methods forward to; setRoute stores the route in the section
     * rather than here, so the section and this journey see the same route.
     */
    @NonNull
    public final ConnectionSection section;
    /**
     * Kept on this object, not on the section; it stays null until attachDisplay is called.
     */
    @Nullable
    public Display2 display;

    public JourneyConSection(@NonNull ConnectionSection section) {
        super(section.section.getJny(), section.common);
        this.section = section;
    }

    @Override
    public boolean isComplete() {
        return true;
    }

    /**
     * One trip: the answers list no parallel trips.
     */
    @Override
    public int getSectionCount() {
        return 1;
    }

    @Override
    public Trip getTrip(int index) {
        // Every index gives back this object, because the journey is its own only trip.
        return this;
    }

    @Override
    public void attachDisplay(Display2 display) {
        this.display = display;
    }

    @Override
    public Display2 getDisplay() {
        return display;
    }

    /**
     * The section's departure and arrival stop, and between them the stops its journey passes
     * (the journey's stopL, which runs from the departure to the arrival).
     */
    @Override
    public Stop2 getStop(int index) {
        // With a stopL of 5 entries, the count is 5: index 0 and index 4 come from the section's
        // end stops, and indexes 1 to 3 come from stopL. With fewer than 2 entries the count is
        // still 2, so index 1 is the arrival and stopL is never read.
        return index == 0 ? getDepartureStop() : index == getStopCount() - 1 ? getArrivalStop() : new StopFactory.HciStop(journey.getStopL().get(index), common);
    }

    @Override
    public int getStopCount2() {
        return getStopCount();
    }

    @Override
    public int getStopCount() {
        // At least 2, so the departure and arrival stops always exist even when the journey lists
        // fewer stops.
        return Math.max(2, journey.getStopL().size());
    }

    @Override
    public DateTime getDepartureDate() {
        // This is the date of the whole connection, not of this section alone; getRequestDateTime
        // and getDateTime reuse it.
        return HciUtilsKt.parseDate(section.connection.getDate());
    }

    @Override
    public ItemList<Category> getOpDays() {
        return new ItemList<>();
    }

    @Override
    public ItemList<String> getNames() {
        // Holds one name, and getDirections one direction, both from the Journey superclass,
        // because there is only one trip.
        ItemList<String> names = new ItemList<>();
        names.add(getName());
        return names;
    }

    @Override
    public ItemList<String> getNumbers() {
        return new ItemList<>();
    }

    @Override
    public ItemList<String> getDirections() {
        ItemList<String> directions = new ItemList<>();
        directions.add(getDirection());
        return directions;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public int getPrevStopIndex() {
        // Both are -1 because the section carries no progress along its stops.
        return -1;
    }

    @Override
    public int getProgress() {
        return -1;
    }

    @Override
    public DateTime getRequestDateTime() {
        return getDepartureDate();
    }

    @Override
    public DateTime getDateTime() {
        return getDepartureDate();
    }

    @Override
    public boolean hasTrainInfo() {
        return false;
    }

    @Override
    public void setRoute(Route route) {
        section.setRoute(route);
    }

    @Override
    public Route getRoute() {
        return section.getRoute();
    }

    @Override
    public boolean isSelectable() {
        return section.isSelectable();
    }

    @Override
    public void render(DrawTarget target, HintLifecycle behaviour) {
        section.render(target, behaviour);
    }

    @NonNull
    @Override
    public Icon2 getIcon() {
        return section.getIcon();
    }

    @Override
    public Stop2 getDepartureStop() {
        return section.getDepartureStop();
    }

    @Override
    public Stop2 getArrivalStop() {
        return section.getArrivalStop();
    }

    /**
     * In minutes, from the departure to the arrival time.
     */
    @Override
    public int getDuration() {
        // A departure at 540 and an arrival at 605 give 65; both times come from the section's end
        // stops, not from stopL.
        return getArrivalStop().getArrivalTime() - getDepartureStop().getDepartureTime();
    }

    @Override
    public int getDistance() {
        return section.getDistance();
    }

    @Override
    public int getPassCount() {
        return section.getPassCount();
    }

    @Override
    public int getArrivalDelay() {
        // There is no real-time data, so the delay is always 0.
        return 0;
    }

    @Override
    public ChangeRating getChangeRating() {
        return section.getChangeRating();
    }

    @Override
    public int getCapacity() {
        return section.getCapacity();
    }

    @Override
    public ItemList<Attribute> getAttributes() {
        return section.getAttributes();
    }

    @Override
    public int getEndIndex() {
        return section.getEndIndex();
    }

    @Override
    public boolean applyFilter(boolean allowCancelled) {
        return section.applyFilter(allowCancelled);
    }

    @Override
    public Message2 getMessage(int index) {
        return section.getMessage(index);
    }

    @Override
    public int getMessageCount() {
        return section.getMessageCount();
    }
}
