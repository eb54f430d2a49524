/*
 * Hands a chosen location directly to the wrapped listener as a location result, always with the
 * fixed second argument 10000.
 */
package app.ralnevik.fragment;

import location.listener.LocationListener2;

import de.talnolor.data.Location;

public class LocationForwarder {

    public LocationListener2 locator;

    public LocationForwarder(LocationListener2 locator) {
        this.locator = locator;
    }

    public void requestLocation(Location location) {
        locator.onLocationResult(location, 10000);
    }

}
