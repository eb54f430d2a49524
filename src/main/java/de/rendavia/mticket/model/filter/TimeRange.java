package de.rendavia.mticket.model.filter;

/**
 * Filter bounded by a start and an end time.
 */
public final class TimeRange extends Filter {

    /**
     * Both bounds stay at -1 until a setter assigns them.
     */
    public long mStart = -1;

    public long mEnd = -1;
    
    public final void setStart(long start) {
        mStart = start;
    }

    public final void setEnd(long end) {
        mEnd = end;
    }

};
