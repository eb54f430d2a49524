package location.sensor;

import androidx.annotation.Nullable;

import de.talnolor.data.Location;

/**
 * The location found for a position, with how the lookup ended.
 */
public class LocationResult2 {
    @Nullable
    public final Location location;
    public final LookupStatus status;

    public LocationResult2(@Nullable Location location, LookupStatus status) {
        this.location = location;
        this.status = status;
    }
}
