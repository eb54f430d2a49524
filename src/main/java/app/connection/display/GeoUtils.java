package app.connection.display;

import androidx.annotation.NonNull;

import de.talnolor.data.GeoPoint;

/**
 * Distances, bearings and bounds of points on the earth.
 */
public final class GeoUtils {

    /**
     * Mean earth radius in metres.
     */
    public static final double EARTH_RADIUS = 6371000.0;

    private GeoUtils() {
    }

    /**
     * Great-circle distance in whole metres.
     */
    public static int distance(@NonNull GeoPoint a, @NonNull GeoPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return (int) Math.round(2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(h))));
    }

    /**
     * Initial bearing from a to b in degrees, 0 = north, clockwise, in [0, 360).
     */
    public static double bearing(@NonNull GeoPoint a, @NonNull GeoPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);
        return (Math.toDegrees(Math.atan2(y, x)) + 360.0) % 360.0;
    }

    /**
     * The south-west and north-east corners of the box around the points.
     */
    @NonNull
    public static GeoPoint[] computeBounds(@NonNull GeoPoint[] points) {
        int minLat = Integer.MAX_VALUE, maxLat = Integer.MIN_VALUE, minLon = Integer.MAX_VALUE, maxLon = Integer.MIN_VALUE;
        for (GeoPoint point : points) {
            minLat = Math.min(minLat, point.getLatitudeE6());
            maxLat = Math.max(maxLat, point.getLatitudeE6());
            minLon = Math.min(minLon, point.getLongitudeE6());
            maxLon = Math.max(maxLon, point.getLongitudeE6());
        }
        return new GeoPoint[]{new GeoPoint(minLat, minLon), new GeoPoint(maxLat, maxLon)};
    }
}
