package app.core.input.time;

import app.data.model.DateTime;

/**
 * Holds the time of a request and whether it is a departure or an arrival time; the date and time
 * inputs read and set it.
 */
public interface TimeProvider {
    DateTime getTime();

    void setTime(DateTime time);

    boolean isArriveBy();

    void setArriveBy(boolean arriveBy);
}
