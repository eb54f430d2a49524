package app.map.overlay;

import androidx.annotation.Nullable;

import de.talnolor.data.Location;

/**
 * The location a map screen is centred on, e.g. the station of a departure board.
 */
public class LocationOverlay {
    @Nullable
    public Location location;
}
