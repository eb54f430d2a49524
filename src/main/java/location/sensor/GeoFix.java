package location.sensor;

import de.talnolor.data.GeoPoint;

/**
 * Platform-independent Location Fix Wrapper
 */
public abstract class GeoFix {
    /**
     * what kind of accuracy does the provided value represent?
     */
    public enum AccuracyUnit {
        UNKNOWN,
        METERS,  //accuracy in meters
        BINARY
    }

    public abstract int getAccuracy();

    public abstract GeoPoint getPoint();
    /**
     * Degrees times 10^6 as int, e.g. 52.5° gives 52500000. getLongitude uses the same scale.
     */
    public int getLatitude() {
        return getPoint().getLatitudeE6();
    }

    public int getLongitude() {
        return getPoint().getLongitudeE6();
    }

    /**
     * Precondition: this instance must be a CachedLocation, because the cast below is
     * unconditional.
     */
    @Override
    public String toString() {
        // bearing is -1 when the location has none
        return getClass().getSimpleName() + ": <Lat , Lon: " +
                (getLatitude()/1E6) + ", " + (getLongitude() / 1E6) + "> <Bearing: " +
                (((CachedLocation)this).location.hasBearing()
                        ? (int)((CachedLocation)this).location.getBearing()
                        : -1) + ">";
    }
}
