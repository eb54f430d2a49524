package de.rendavia.mticket.model.filter;

import java.util.Calendar;

/**
 * Day-based filter relative to a current time.
 */
public final class DayWindow extends Filter {

    /**
     * Represents the current timestamp.
     */
    public long mNow;

    /**
     * Represents the flag whether the calculations of earliest and latest timestamp have taken place.
     */
    public boolean mCalculated = false;

    /**
     * The earliest and latest timestamps.
     */
    public long mEarliest, mLatest;

    public int mDaysInPast = 0, mDaysInFuture = 0;

    public final Calendar mCalendar = Calendar.getInstance();

    /**
     * Every setter clears mCalculated, so mEarliest and mLatest must be recomputed after any
     * change to the current time or the day counts.
     */
    public final void setNow(long now) {
        mNow = now;
        mCalculated = false;
    }

    public final void setDaysInFuture(int days) {
        mDaysInFuture = days;
        mCalculated = false;
    }

    public final void setDaysInPast(int days) {
        mDaysInPast = days;
        mCalculated = false;
    }

}
