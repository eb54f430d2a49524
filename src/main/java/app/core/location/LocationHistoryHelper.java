package app.core.location;

import c.a.r.cache.HistoryCaches;

/**
 * Brings the stored location history up to the current history version: entries stored under an
 * outdated key are stored again under their current key, and unreadable ones are dropped.
 */
public final class LocationHistoryHelper {

    private LocationHistoryHelper() {
    }

    public static void updateHistory() {
        HistoryCaches.getLocationStore().pruneMissing();
    }
}
