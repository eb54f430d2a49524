/*
 * Supplies positions from the platform LocationManager in two ways: a one-shot task that reports
 * the newest last known fix of the enabled providers, and a subscriber that receives continuous
 * updates from the GPS and network providers. Both wrap each platform fix in a CachedLocation
 * before handing it on. The subscriber registers itself as the listener in start() and removes
 * that registration in stop().
 */
package app.location.provider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.NonNull;

import app.location.cache.FilterChain;
import location.sensor.CachedLocation;
import location.sensor.LocationEventListener;
import location.sensor.LocationLoader;

/**
 * Positions from the platform's LocationManager, through its GPS and network providers.
 */
public class AndroidLocationService extends LocationLoader {

    public final LocationManager locationManager;

    public AndroidLocationService(@NonNull Context context) {
        super(context);
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The newest last known fix of the providers; null when positioning is not available.
     */
    @NonNull
    @Override
    public LocationTask createTask(@NonNull LoadListener listener) {
        return new LocationTask(listener) {
            @Override
            @SuppressLint("MissingPermission")
            public void run() {
                // When positioning is unavailable, the task completes with null without querying
                // any provider.
                if (!isAvailable()) {
                    complete(null);
                    return;
                }
                Location best = null;
                // Only enabled providers are asked. The fix with the largest time wins, and on
                // equal times the earlier provider's fix stays. For example, a GPS fix at 1000 ms
                // and a network fix at 1500 ms yield the network fix.
                for (String provider : locationManager.getProviders(true)) {
                    Location fix = locationManager.getLastKnownLocation(provider);
                    if (fix != null && (best == null || fix.getTime() > best.getTime())) {
                        best = fix;
                    }
                }
                complete(best != null ? new CachedLocation(best) : null);
            }
        };
    }

    @Override
    public LocationSubscriber createSubscriber(FilterChain filterChain) {
        return new ProviderSubscriber(filterChain);
    }

    /**
     * Updates from every enabled provider; the chain's limit is the interval in milliseconds,
     * else one second.
     */
    public class ProviderSubscriber extends LocationSubscriber implements LocationListener {

        public ProviderSubscriber(FilterChain filterChain) {
            super(filterChain);
        }

        @Override
        @SuppressLint("MissingPermission")
        public void start() {
            // The checks run in order: permission, then provider, then enabled. The first that
            // fails reports its error, and nothing is registered.
            if (!hasPermission()) {
                fail(LocationEventListener.LocationError.PERMISSION_DENIED);
                return;
            }
            if (!hasProvider()) {
                fail(LocationEventListener.LocationError.ERR_NO_PROVIDER);
                return;
            }
            if (!isEnabled()) {
                fail(LocationEventListener.LocationError.ERR_NOT_AVAILABLE);
                return;
            }
            // A chain limit of zero or less falls back to 1000 ms. A limit of 5000 gives a
            // five-second interval.
            long interval = filterChain.limit > 0 ? filterChain.limit : 1000;
            for (String provider : locationManager.getProviders(true)) {
                // Any enabled provider other than GPS or network is skipped.
                if (LocationManager.GPS_PROVIDER.equals(provider) || LocationManager.NETWORK_PROVIDER.equals(provider)) {
                    // A minimum distance of 0 leaves the time interval as the only throttle.
                    // Callbacks arrive on the main looper.
                    locationManager.requestLocationUpdates(provider, interval, 0f, this, Looper.getMainLooper());
                }
            }
        }

        @Override
        public void stop() {
            // Removes every registration of this listener, across all providers it was requested
            // on.
            locationManager.removeUpdates(this);
        }

        @Override
        public void onLocationChanged(@NonNull Location location) {
            deliver(new CachedLocation(location));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(@NonNull String provider) {
        }

        @Override
        public void onProviderDisabled(@NonNull String provider) {
            // A disabled provider fails the subscription only when isEnabled() then returns false.
            if (!isEnabled()) {
                fail(LocationEventListener.LocationError.ERR_NOT_AVAILABLE);
            }
        }
    }
}
