package app.settings;

import androidx.annotation.Nullable;

import app.hci.task.AppUtils;
import location.map.LocationTarget;
import location.map.LocationUpdate;
import location.sensor.GeoFix;
import location.sensor.LocationLoader;

import de.talnolor.data.GeoPoint;

/**
 * Hands a loaded location fix to the target of a {@link LocationChooser} and then delivers the result
 * of the {@link LocationLoader} to the chooser's listener.
 */
public class MapPointListener implements LocationLoader.LoadListener {
    public final LocationChooser screen;
    public final LocationLoader selector;

    public MapPointListener(LocationChooser screen, LocationLoader selector) {
        this.screen = screen;
        this.selector = selector;
    }

    /**
     * A null fix leaves the target unchanged, but the listener still gets the loader's result in
     * every case. The target update is posted to the main thread.
     */
    @Override
    public void onLocationLoaded(@Nullable GeoFix gpsFix) {
        if (gpsFix != null) {
            LocationTarget target = screen.locationTarget;
            GeoPoint geoPoint = gpsFix.getPoint();
            AppUtils.runOnUiThread(new LocationUpdate(target, geoPoint));
        }
        selector.deliverResult(screen.listener);
    }

}
