/*
 * Answers whether location data can currently be obtained from at least one named provider.
 */
package de.rendavia.mticket.common;

import android.location.LocationManager;

import java.util.List;

/**
 * Location helpers.
 */
public final class LocationUtils {

    private LocationUtils() {
    }

    /**
     * True when one of the providers is switched on.
     */
    public static boolean hasAvailableProvider(LocationManager locationManager, List<String> providers) {
        // A missing manager or list, or an empty list, all count as no provider available.
        if (locationManager == null || providers == null) {
            return false;
        }
        for (String provider : providers) {
            // Returns at the first enabled provider; later providers are not checked.
            if (locationManager.isProviderEnabled(provider)) {
                return true;
            }
        }
        return false;
    }
}
