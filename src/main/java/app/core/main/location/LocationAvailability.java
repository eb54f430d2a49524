/*
 * Checks, on every call and without caching, whether positions can be had. This needs a granted
 * fine or coarse location permission and an enabled GPS or network provider.
 */
package app.core.main.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

/**
 * Whether the user's position can be used: the app holds a location permission and a location
 * provider is switched on.
 */
public class LocationAvailability {

    public final Context context;

    public LocationAvailability(Context context) {
        this.context = context;
    }

    public boolean isAvailable() {
        boolean permitted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        // Without a permission, the location service is not queried at all.
        if (!permitted) {
            return false;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing service counts as unavailable. Providers other than GPS and network are not
        // checked.
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}
