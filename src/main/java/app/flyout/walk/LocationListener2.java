/*
 * Position callback for a walk-directions flyout. Each fix, or null, becomes the adapter's current
 * position, and the adapter is then notified to redraw.
 */
package app.flyout.walk;

import location.sensor.GeoFix;
import location.sensor.LocationLoader;

public final class LocationListener2 implements LocationLoader.LoadListener {
    public final WalkDirectionsFlyout owner;

    public LocationListener2(WalkDirectionsFlyout owner) {
        this.owner = owner;
    }

    @Override
    public final void onLocationLoaded(GeoFix geoFix) {
        owner.adapter.currentPosition = geoFix != null ? geoFix.getPoint() : null;
        owner.adapter.notifyChanged();
    }
}
