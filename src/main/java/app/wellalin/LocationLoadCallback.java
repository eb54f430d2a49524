/*
 * Receives the result of a location load, stores the fix's point on the lines page and then asks
 * the observer's view to refresh its direction.
 */
package app.wellalin;

import androidx.annotation.Nullable;

import location.sensor.GeoFix;
import location.sensor.LocationLoader;
import app.locationinfo.LocationLinesPage;

public class LocationLoadCallback implements LocationLoader.LoadListener {
    public final LocationViewObserver observer;
    public final LocationLinesPage location;

    public LocationLoadCallback(LocationViewObserver observer, LocationLinesPage location) {

        this.observer = observer;
        this.location = location;
    }

    @Override
    public void onLocationLoaded(@Nullable GeoFix geoFix) {

        // If there is no fix, the previous point is kept, but the direction is still refreshed.
        if (geoFix != null) {
            this.location.currentLocation = geoFix.getPoint();
        }
        observer.view.updateDirection();

    }
}
