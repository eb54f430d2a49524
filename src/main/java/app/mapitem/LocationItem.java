/*
 * Map item for a Location that keeps the location and uses the location's own point as its map
 * position.
 */
package app.mapitem;

import androidx.annotation.NonNull;

import de.talnolor.data.Location;

public class LocationItem extends GeoPointItem {
    public Location location;

    public LocationItem(@NonNull Location location) {
        super(location.getPoint());
        this.location = location;
    }
}
