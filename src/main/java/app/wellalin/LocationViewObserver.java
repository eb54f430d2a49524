/*
 * Binds each new location lines page to the location view and runs a location load, whose callback
 * updates the page's current point and the view's direction.
 */
package app.wellalin;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import app.hci.task.AppUtils;
import location.sensor.LocationLoader;
import app.location.cache.SharedFilterChain;
import app.locationinfo.LocationLinesPage;
import app.connection.display.RefreshTimes;

import de.talnolor.ui.view.LocationView;

public class LocationViewObserver implements Observer<LocationLinesPage> {


    public final StationTableFragment fragment;
    public final LocationView view;

    public LocationViewObserver(StationTableFragment fragment, LocationView view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onChanged(@Nullable LocationLinesPage locationLinesPage) {

        // A null page leaves the view untouched and starts no load.
        if (locationLinesPage != null) {
            view.setViewModel(locationLinesPage);
            LocationLoader loader = AppUtils.getLocationService(fragment.getContext());
            LocationLoadCallback callback = new LocationLoadCallback(this, locationLinesPage);
            // The shared filter chain is set on the loader at most once per 90 seconds, tracked in
            // the static RefreshTimes.lastRefreshMillis. For example, a last refresh 60 s ago
            // skips it, and one 100 s ago sets the filter and updates the time.
            long millis = System.currentTimeMillis();
            if (RefreshTimes.lastRefreshMillis + 90_000 < millis) {
                loader.setFilter(SharedFilterChain.getInstance());
                RefreshTimes.lastRefreshMillis = millis;
            }
            loader.createTask(callback).run();
        }
    }
}
