package de.rendavia.mticket.model.filter;

import de.rendavia.mticket.model.CalendarPeriod;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Filter holding a list of calendar periods.
 */
public final class ScheduleRules extends Filter {

    /**
     * Periods matched by this filter; the list is final, so callers fill or clear it rather than
     * replace it.
     */
    public final List<CalendarPeriod> mPeriods = new ArrayList<>();

    /**
     * Whether this filter should take mPeriods as an whitelist or blacklist.
     */
    public boolean mWhitelist = false;

    public Calendar mTempCal = Calendar.getInstance();

};
