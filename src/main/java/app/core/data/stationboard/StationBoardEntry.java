package app.core.data.stationboard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.model.Attribute;
import app.data.model.Category;
import app.data.model.DateTime;
import app.data.model.Display2;
import app.data.model.ItemList;
import app.data.model.JourneyItem;
import app.data.model.Route;
import app.data.model.Stop2;
import app.data.model.Timed;
import app.data.model.Trip;
import app.data.model.hint.HintLifecycle;
import app.hci.DrawTarget;
import app.hci.util.HciUtilsKt;
import app.journey.model.Journey;
import app.journey.model.StopFactory;

import de.talnolor.data.TalnolorDataTypes.ChangeRating;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIJourney;

/**
 * One journey of an HCI station board: the journey as it calls at the board's stop (stbStop). The
 * answer names only that stop, so the journey has it as its single stop; its times count from
 * the journey's date. The details of the whole run are loaded by its jid (hasDetails).
 */
public class StationBoardEntry extends Journey implements app.data.model.Journey, JourneyItem {

    @NonNull
    public final Stop2 stop;
    public final boolean departure;
    @Nullable
    public final DateTime requestDateTime;
    @Nullable
    public final DateTime day;
    @Nullable
    public Display2 display;
    @Nullable
    public Route route;

    /**
     * @param departure       true on a departure board (the entry's time is its departure),
     *                        false on an arrival board
     * @param requestDateTime the time the board was asked for, null for now
     */
    public StationBoardEntry(@NonNull HCIJourney journey, @NonNull HCICommon common, boolean departure, @Nullable DateTime requestDateTime) {
        super(journey, common);
        this.stop = new StopFactory.HciStop(journey.getStbStop(), common);
        this.departure = departure;
        this.requestDateTime = requestDateTime;
        this.day = journey.getDate() != null ? HciUtilsKt.parseDate(journey.getDate()) : null;
    }

    // JourneyItem

    @Override
    public Stop2 getStop() {
        return stop;
    }

    /**
     * The board time: the departure on a departure board, the arrival on an arrival board; -1
     * when the stop has none.
     */
    @Override
    public int getTime() {
        return departure ? stop.getDepartureTime() : stop.getArrivalTime();
    }

    /**
     * The day of the journey at the board time (the start of that day when there is no time),
     * or null when the answer gives no day.
     */
    @Override
    public DateTime getEntryDate() {
        if (day == null) {
            return null;
        }
        return DateTime.of(day.getDate(), Math.max(getTime(), 0));
    }

    @Override
    public String getArrivalPlatform() {
        return stop.getArrivalPlatform() != null ? stop.getArrivalPlatform().name : null;
    }

    @Override
    public String getDeparturePlatform() {
        return stop.getDeparturePlatform() != null ? stop.getDeparturePlatform().name : null;
    }

    @Override
    public ItemList<Attribute> getAttributes() {
        return stop.getAttributes();
    }

    @Override
    public Timed getProduct() {
        return this;
    }

    @Override
    public boolean hasDetails() {
        return isDirect();
    }

    // Journey

    /**
     * Only the board's stop is known, not the whole run.
     */
    @Override
    public boolean isComplete() {
        return false;
    }

    @Override
    public int getSectionCount() {
        return 1;
    }

    @Override
    public Trip getTrip(int index) {
        if (index != 0) {
            throw new IndexOutOfBoundsException("one section: " + index);
        }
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

    @Override
    public int getStopCount2() {
        return 1;
    }

    @Override
    public DateTime getDepartureDate() {
        return getEntryDate();
    }

    /**
     * The answer lists no operating days.
     */
    @Override
    public ItemList<Category> getOpDays() {
        return new ItemList<>();
    }

    @Override
    public ItemList<String> getNames() {
        ItemList<String> names = new ItemList<>();
        names.add(getName());
        return names;
    }

    @Override
    public ItemList<String> getNumbers() {
        ItemList<String> numbers = new ItemList<>();
        numbers.add(getNumber());
        return numbers;
    }

    @Override
    public ItemList<String> getDirections() {
        ItemList<String> directions = new ItemList<>();
        directions.add(getDirection());
        return directions;
    }

    @Override
    public boolean isCancelled() {
        return departure ? stop.isDepartureCancelled() : stop.isArrivalCancelled();
    }

    // Journey2: the board's stop is the only stop

    @Override
    public Stop2 getStop(int index) {
        if (index != 0) {
            throw new IndexOutOfBoundsException("one stop: " + index);
        }
        return stop;
    }

    @Override
    public int getStopCount() {
        return 1;
    }

    @Override
    public int getPrevStopIndex() {
        return -1;
    }

    @Override
    public int getProgress() {
        return -1;
    }

    @Override
    public DateTime getRequestDateTime() {
        return requestDateTime;
    }

    @Override
    public DateTime getDateTime() {
        return getEntryDate();
    }

    @Override
    public boolean hasTrainInfo() {
        return false;
    }

    // JourneySection

    @Override
    public Stop2 getDepartureStop() {
        return stop;
    }

    @Override
    public Stop2 getArrivalStop() {
        return stop;
    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public int getDistance() {
        return 0;
    }

    @Override
    public int getPassCount() {
        return 0;
    }

    @Override
    public int getArrivalDelay() {
        return stop.getArrivalDelay();
    }

    @Override
    public ChangeRating getChangeRating() {
        return ChangeRating.NO_INFO;
    }

    /**
     * The answer gives no occupancy.
     */
    @Override
    public int getCapacity() {
        return -1;
    }

    @Override
    public int getEndIndex() {
        return 0;
    }

    /**
     * A cancelled entry passes only when cancelled entries are allowed.
     */
    @Override
    public boolean applyFilter(boolean allowCancelled) {
        return allowCancelled || !isCancelled();
    }

    // Routable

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
     * There is nothing to load: the route, if any, has been set already.
     */
    @Override
    public void render(DrawTarget target, HintLifecycle behaviour) {
        if (behaviour != null) {
            behaviour.onComplete();
        }
    }
}
