package de.rendavia.mticket.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.Date;

/**
 * The ticket library's clock: device time corrected by the offset to the ticket server's time,
 * which is kept in the library's time preferences.
 */
public final class TimeUtils {

    public static final String PREFS_NAME = "mTicketTime";
    public static final String KEY_SERVER_TIME_OFFSET = "server_time_offset";
    public static final String KEY_CONFIRMATION_STATE = "confirmation_state";

    private static long serverTimeOffset;

    private TimeUtils() {
    }

    /**
     * Loads the stored offset to the server's time.
     */
    public static void init(Context context) {
        serverTimeOffset = getPrefs(context).getLong(KEY_SERVER_TIME_OFFSET, 0L);
    }

    /**
     * How anonymous purchases are confirmed; "active_ask" (the default) asks the customer before
     * each purchase.
     */
    public static String getConfirmationState(Context context) {
        return getPrefs(context).getString(KEY_CONFIRMATION_STATE, "active_ask");
    }

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis() + serverTimeOffset;
    }

    public static Date getNow() {
        return new Date(getCurrentTimeMillis());
    }

    public static Calendar getCurrentCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getCurrentTimeMillis());
        return calendar;
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
