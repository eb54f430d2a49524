package app.ralnevik.fragment;

import app.location.LocationCallback;

import de.talnolor.data.Location;

public class LocationForwarder {

    public LocationCallback locator;

    public LocationForwarder(LocationCallback locator) {
        this.locator = locator;
    }

    /**
     * Passes the location on with a fixed accuracy of 10000.
     */
    public void requestLocation(Location location) {
        locator.offerLocation(location, 10000);
    }

}
