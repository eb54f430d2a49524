/*
 * Holds state for a filter that blocks days: an Integer list that starts empty, and a Calendar
 * created with the filter.
 */
package de.rendavia.mticket.model.filter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Filter holding a blacklist of days.
 */
public final class DayBlacklist extends Filter {

    public final List<Integer> mBlacklist = new ArrayList<>();

    public final Calendar mTempCalendar = Calendar.getInstance();
    
};
