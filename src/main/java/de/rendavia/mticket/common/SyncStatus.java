package de.rendavia.mticket.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

/**
 * When the library last synced products and tickets (as {@link SystemClock#uptimeMillis()}, so only
 * meaningful within the current boot), and whether a first sync has happened at all. Kept in the
 * "mTicketSync" preferences.
 */
public final class SyncStatus {

    public static final String PREFS_NAME = "mTicketSync";
    private static final String KEY_PRODUCT_SYNC_UPTIME = "last_product_sync_uptime";
    private static final String KEY_TICKET_SYNC_UPTIME = "last_ticket_sync_uptime";
    private static final String KEY_PRODUCT_SYNCED = "product_synced";
    private static final String KEY_TICKET_SYNCED = "ticket_synced";

    private SyncStatus() {
    }

    public static boolean isFirstProductSync(Context context) {
        return !prefs(context).getBoolean(KEY_PRODUCT_SYNCED, false);
    }

    public static boolean isFirstTicketSync(Context context) {
        return !prefs(context).getBoolean(KEY_TICKET_SYNCED, false);
    }

    public static long getLastProductSyncUptime(Context context) {
        return prefs(context).getLong(KEY_PRODUCT_SYNC_UPTIME, 0L);
    }

    public static long getLastTicketSyncUptime(Context context) {
        return prefs(context).getLong(KEY_TICKET_SYNC_UPTIME, 0L);
    }

    /**
     * Records that a product sync finished now.
     */
    public static void setProductSyncFinished(Context context) {
        prefs(context).edit().putBoolean(KEY_PRODUCT_SYNCED, true)
                .putLong(KEY_PRODUCT_SYNC_UPTIME, SystemClock.uptimeMillis()).apply();
    }

    /**
     * Records that a ticket sync finished now.
     */
    public static void setTicketSyncFinished(Context context) {
        prefs(context).edit().putBoolean(KEY_TICKET_SYNCED, true)
                .putLong(KEY_TICKET_SYNC_UPTIME, SystemClock.uptimeMillis()).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
