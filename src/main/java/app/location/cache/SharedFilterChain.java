/*
 * Provides one lazily created FilterChain shared by all callers. Its listener drops every event,
 * and its max age cannot be changed through setMaxAge, so it keeps the initial 0.
 */
package app.location.cache;

import androidx.annotation.NonNull;

import location.sensor.GeoFix;
import location.sensor.LocationEventListener;

public final class SharedFilterChain extends FilterChain {

    public static FilterChain instance;

    public SharedFilterChain(@NonNull LocationEventListener callback) {
        super(callback);
    }

    public static FilterChain getInstance() {
        // The instance is created on the first call and reused after that.
        if (instance == null) {
            instance = new SharedFilterChain(new NoOpListener());
        }
        return instance;
    }

    @Override
    public FilterChain setMaxAge(long maxAgeMillis) {
        return this;
    }

    /**
     * Discards location, error and completion events, because the shared chain has no real
     * recipient.
     */
    public static class NoOpListener implements LocationEventListener {
        @Override
        public void onLocation(GeoFix location) {

        }

        @Override
        public void onError(LocationEventListener.LocationError error) {

        }

        @Override
        public void onComplete() {

        }
    }
}
