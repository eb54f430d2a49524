package app.core.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.data.Location;

/**
 * A location as a server answer delivered it, under the key it is found again by in the history
 * and in requests (Location.createKey).
 */
public class LocationEntry {

    @NonNull
    public final Location location;
    /** Null when the location has neither id nor coordinates. */
    @Nullable
    public final String key;

    public LocationEntry(@NonNull Location location) {
        this.location = location;
        this.key = location.createKey();
    }
}
