package app.core.search.departure;

import app.data.model.DateTime;

/**
 * Read and write access to the direction (departures or arrivals) and the time of a board request.
 */
public interface DepartureOptions {

    boolean isDeparture();

    void setDeparture(boolean departure);

    /**
     * @return the requested time, or null for "now"
     */
    DateTime getTime();

    void setTime(DateTime time);
}
