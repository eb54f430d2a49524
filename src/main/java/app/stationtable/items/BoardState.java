package app.stationtable.items;

import app.data.model.Journey;
import app.data.model.JourneyList;

import java.util.List;

/**
 * What the station board list shows: the journey list of the result, the journeys left after the
 * product filter, and the flags for the footer's day-of-search note.
 */
public class BoardState {
    public final JourneyList journeyList;
    public final List<Journey> messages;
    public final boolean showDayOfSearch;
    public final boolean enableDayOfSearch;
    public final boolean departure;

    /**
     * @param journeyList       the unfiltered journeys of the result
     * @param messages          the journeys that pass the product filter
     * @param showDayOfSearch   set when a journey lies outside the requested time
     * @param enableDayOfSearch set when a journey has a time for the requested direction
     * @param departure         set for a departure board, clear for an arrival board
     */
    public BoardState(JourneyList journeyList, List<Journey> messages, boolean showDayOfSearch, boolean enableDayOfSearch, boolean departure) {
        this.journeyList = journeyList;
        this.messages = messages;
        this.showDayOfSearch = showDayOfSearch;
        this.enableDayOfSearch = enableDayOfSearch;
        this.departure = departure;
    }
}
