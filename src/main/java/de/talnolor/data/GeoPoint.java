package de.talnolor.data;

/**
 * Placeholder for the data-model developer: a point in degrees, held as E6 integers.
 */
public class GeoPoint {
    public final int latitudeE6;
    public final int longitudeE6;

    public GeoPoint(int latitudeE6, int longitudeE6) {
        this.latitudeE6 = latitudeE6;
        this.longitudeE6 = longitudeE6;
    }

    public GeoPoint(double latitude, double longitude) {
        this((int) Math.round(latitude * 1e6), (int) Math.round(longitude * 1e6));
    }

    public GeoPoint(Location location) {
        this(location.getPoint().latitudeE6, location.getPoint().longitudeE6);
    }

    public int getLatitudeE6() {
        return latitudeE6;
    }

    public int getLongitudeE6() {
        return longitudeE6;
    }

    public double getLatitude() {
        return latitudeE6 / 1e6;
    }

    public double getLongitude() {
        return longitudeE6 / 1e6;
    }
}
