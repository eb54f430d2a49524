package app.map;

import app.core.data.MapPin;

import de.talnolor.data.Location;

/**
 * A selectable marker for a location; the map view removes it by this item.
 */
public class MarkerItem implements MapPin {
    public Location location;

    public MarkerItem(Location location) {
        this.location = location;
    }
}
