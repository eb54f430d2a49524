package de.rendavia.mticket.model.ticket;

import android.content.Context;

import de.rendavia.mticket.common.TimeUtils;

import java.util.Date;
import java.util.List;

/**
 * Dates at which the shown state of tickets changes.
 */
public final class TicketDateUtils {

    public static final TicketDateUtils INSTANCE = new TicketDateUtils();

    private TicketDateUtils() {
    }

    /**
     * The earliest moment after now, and before the limit, at which one of the tickets begins,
     * ends, stops being shown as valid or ends its return trip; the limit when there is none.
     */
    public Date findEarliestEnd(Context context, List<BaseTicketMeta> tickets, Date limit) {
        final long now = TimeUtils.getCurrentTimeMillis();
        long earliest = limit.getTime();
        if (tickets == null) {
            return limit;
        }
        for (BaseTicketMeta meta : tickets) {
            earliest = earlier(earliest, meta.getValidityBegin(), now);
            earliest = earlier(earliest, meta.getValidityEnd(), now);
            earliest = earlier(earliest, meta.getDisplayValidEnd(), now);
            if (meta.getReturnTripValidityEnd() != null) {
                earliest = earlier(earliest, meta.getReturnTripValidityEnd().getTime(), now);
            }
        }
        return new Date(earliest);
    }

    private static long earlier(long current, long candidate, long now) {
        return candidate > now && candidate < current ? candidate : current;
    }
}
