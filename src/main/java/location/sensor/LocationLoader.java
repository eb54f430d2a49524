package location.sensor;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.location.cache.FilterChain;
import app.request.task.Task;

import java.util.HashMap;
import java.util.Map;

/**
 * The device's position: one-shot lookups (createTask) and continuous updates to the subscribed
 * filter chains. A filter chain decides which fixes count (its filters and maximum age) and gets
 * them through its callback.
 */
public abstract class LocationLoader {

    /**
     * Gets the result of a one-shot lookup: the fix, or null when there is none.
     */
    public interface LoadListener {
        void onLocationLoaded(@Nullable GeoFix fix);
    }

    public final Context context;
    /**
     * The chain one-shot lookups are checked against; null accepts every fix.
     */
    @Nullable
    public FilterChain filter;
    public final Map<FilterChain, LocationSubscriber> subscribers = new HashMap<>();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public LocationLoader(@NonNull Context context) {
        this.context = context;
    }

    @NonNull
    public abstract LocationTask createTask(@NonNull LoadListener listener);

    public abstract LocationSubscriber createSubscriber(FilterChain filterChain);

    public void setFilter(@Nullable FilterChain filter) {
        this.filter = filter;
    }

    /**
     * Starts updates for the chain; a chain already subscribed is left as it is.
     */
    public void subscribe(@NonNull FilterChain filterChain) {
        synchronized (subscribers) {
            if (subscribers.containsKey(filterChain)) {
                return;
            }
            LocationSubscriber subscriber = createSubscriber(filterChain);
            subscribers.put(filterChain, subscriber);
            subscriber.start();
        }
    }

    public void unsubscribe(@NonNull FilterChain filterChain) {
        LocationSubscriber subscriber;
        synchronized (subscribers) {
            subscriber = subscribers.remove(filterChain);
        }
        if (subscriber != null) {
            subscriber.stop();
        }
    }

    public boolean hasPermission() {
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Whether the device has a GPS or network position provider.
     */
    public boolean hasProvider() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.getProvider(LocationManager.GPS_PROVIDER) != null
                || manager.getProvider(LocationManager.NETWORK_PROVIDER) != null);
    }

    /**
     * Whether positioning is switched on in the device's settings.
     */
    public boolean isEnabled() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * Whether a position can be asked for now: permission granted and positioning on.
     */
    public boolean isAvailable() {
        return hasPermission() && isEnabled();
    }

    /**
     * Whether the fix passes the chain: younger than its maximum age (when set) and accepted by
     * each of its filters.
     */
    public static boolean accepts(@Nullable FilterChain chain, @NonNull CachedLocation fix) {
        if (chain == null) {
            return true;
        }
        if (chain.maxAgeMillis > 0 && System.currentTimeMillis() - fix.timestamp.getTime() > chain.maxAgeMillis) {
            return false;
        }
        for (FilterChain.Filter f : chain.filters) {
            if (!f.accept(fix)) {
                return false;
            }
        }
        return true;
    }

    /**
     * A one-shot lookup. Subclasses look the position up in run() and end with complete().
     */
    public abstract class LocationTask extends Task {
        public final LoadListener listener;

        public LocationTask(@NonNull LoadListener listener) {
            this.listener = listener;
        }

        /**
         * Hands the fix to the listener on the main thread, or null when it does not pass the
         * filter. A cancelled task hands over nothing.
         */
        public void complete(@Nullable CachedLocation fix) {
            final GeoFix result = fix != null && accepts(filter, fix) ? fix : null;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled) {
                        listener.onLocationLoaded(result);
                    }
                }
            });
        }
    }

    /**
     * Continuous updates for one filter chain between start() and stop().
     */
    public abstract class LocationSubscriber {
        public final FilterChain filterChain;
        @Nullable
        public GeoFix lastFix;

        public LocationSubscriber(FilterChain filterChain) {
            this.filterChain = filterChain;
        }

        public abstract void start();

        public abstract void stop();

        /**
         * Passes a fix the chain accepts to its callback and reports whether it did.
         */
        public boolean deliver(@NonNull CachedLocation fix) {
            if (!accepts(filterChain, fix)) {
                return false;
            }
            lastFix = fix;
            filterChain.callback.onLocation(fix);
            return true;
        }

        public void fail(LocationEventListener.LocationError error) {
            filterChain.callback.onError(error);
        }
    }
}
