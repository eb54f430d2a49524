/*
 * Holds the settings for filtering location fixes: a listener for location events, a maximum fix
 * age, a limit and an ordered list of filters. setMaxAge returns the chain itself so calls can be
 * chained.
 */
package app.location.cache;

import androidx.annotation.NonNull;

import location.sensor.GeoFix;
import location.sensor.LocationEventListener;

import java.util.ArrayList;
import java.util.List;

public class FilterChain {

    public LocationEventListener callback;
    public long maxAgeMillis = 0L;
    public int limit = 0;
    public List<Filter> filters = new ArrayList<>();

    public FilterChain(@NonNull LocationEventListener callback) {
        this.callback = callback;
    }

    public FilterChain setMaxAge(long maxAgeMillis) {
        this.maxAgeMillis = maxAgeMillis;
        return this;
    }

    /**
     * Implementations return true from accept to let the given fix pass and false to drop it.
     */
    public interface Filter {
        boolean accept(GeoFix geoFix);
    }
}
