/*
 * Reports whether the app may use the device position and which permissions a caller should
 * request to get it. Holding either the fine or the coarse permission is enough.
 */
package app.main.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

/**
 * The permissions that device positioning needs, and whether the app holds them.
 */
public class LocationProvider {

    /**
     * Fine comes first, then coarse; getPermissions returns this same array, so any write into it
     * is seen by every instance.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    @NonNull
    public final Context context;

    public LocationProvider(@NonNull Context context) {
        this.context = context;
    }

    @NonNull
    public String[] getPermissions() {
        return PERMISSIONS;
    }

    public boolean hasLocationPermission() {
        // The coarse check runs only when fine is not granted.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
