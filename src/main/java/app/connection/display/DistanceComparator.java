/*
 * Raw comparator that orders Location objects by ascending distance from a fixed origin point. The
 * origin is captured once at construction. Both arguments must be Location instances or the casts
 * fail.
 */
package app.connection.display;

import location.sensor.GeoFix;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;

import java.util.Comparator;

public class DistanceComparator implements Comparator {

    public GeoPoint origin;

    public DistanceComparator(GeoFix origin) {
        this.origin = origin.getPoint();
    }

    @Override
    public int compare(Object obj, Object obj2) {
        Location location = (Location) obj;
        Location location2 = (Location) obj2;
        // A negative result means the first location is nearer the origin.
        return GeoUtils.distance(location.getPoint(), origin) - GeoUtils.distance(location2.getPoint(), origin);
    }
}
