package location.sensor;

import android.location.Location;

import androidx.annotation.NonNull;

import de.talnolor.data.GeoPoint;

import java.util.Date;

/**
 * A fix of the device's position as the platform reported it, with the time it was taken.
 */
public class CachedLocation extends GeoFix {
    @NonNull
    public final Location location;
    /**
     * When the fix was taken: the fix's own time, or now when it has none.
     */
    @NonNull
    public final Date timestamp;

    public CachedLocation(@NonNull Location location) {
        this.location = location;
        this.timestamp = new Date(location.getTime() > 0 ? location.getTime() : System.currentTimeMillis());
    }

    /**
     * Accuracy in metres; 0 when the fix has none.
     */
    @Override
    public int getAccuracy() {
        return location.hasAccuracy() ? Math.round(location.getAccuracy()) : 0;
    }

    @Override
    public GeoPoint getPoint() {
        return new GeoPoint(location.getLatitude(), location.getLongitude());
    }
}
