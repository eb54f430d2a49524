/*
 * Accepts a fix only if its timestamp is no older than maxAgeMillis before the current time. The
 * shared defaultFilter allows fixes up to 10000 ms old.
 */
package app.location.cache;

import app.data.model.DateTime;
import location.sensor.CachedLocation;
import location.sensor.GeoFix;

import java.util.Date;

public class MaxAgeFilter implements FilterChain.Filter {

    public static final MaxAgeFilter defaultFilter = new MaxAgeFilter(10000L);
    public long maxAgeMillis;

    public MaxAgeFilter(long maxAgeMillis) {
        this.maxAgeMillis = maxAgeMillis;
    }

    @Override
    public boolean accept(GeoFix geoFix) {
        // The fix must be a CachedLocation, because its timestamp is read from that class.
        CachedLocation cachedLocation = (CachedLocation) geoFix;
        long fixTime = new DateTime(new Date(cachedLocation.timestamp.getTime())).getMillis();
        long now = new DateTime().getMillis();
        // For example, with maxAgeMillis 10000 and now 50000, the target is 40000: a fix at 45000
        // passes and one at 35000 fails. A negative age makes the target 0, so any fix with a
        // non-negative time passes.
        long target = maxAgeMillis >= 0L ? now - maxAgeMillis : 0L;
        return target <= fixTime;
    }
}
