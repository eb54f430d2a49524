package app.location.provider;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;

import location.sensor.LocationLoader;

/**
 * The position source used when the platform kit offers none: the platform's LocationManager.
 */
public final class LocationServiceFactory {

    @SuppressLint("StaticFieldLeak")
    public static LocationLoader instance;

    /**
     * One shared instance, holding the application context.
     */
    @NonNull
    public static synchronized LocationLoader getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new AndroidLocationService(context.getApplicationContext());
        }
        return instance;
    }
}
