package app.core.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * The runtime permissions the settings screen lists, and how far a group of them is granted.
 */
public class PermissionStatus {

    /**
     * The permissions the settings screen offers, in display order.
     */
    public static final String[] permissionNames = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_CALENDAR,
            Manifest.permission.POST_NOTIFICATIONS
    };

    /**
     * The location permissions shown as one row.
     */
    public static final String[] locationPermissionGroup = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION
    };

    public enum Status {
        /** every permission of the group is granted */
        GRANTED,
        /** some, not all, are granted */
        PARTIAL,
        /** none is granted */
        DENIED
    }

    public static Status getStatus(Context context, String[] permissions) {
        int granted = 0;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                granted++;
            }
        }
        if (granted == permissions.length) {
            return Status.GRANTED;
        }
        return granted == 0 ? Status.DENIED : Status.PARTIAL;
    }
}
