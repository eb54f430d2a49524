/*
 * Handles a picked location in one of two ways, chosen by whether a LocationListener2 was supplied
 * when the handler was built.
 */
package app.menu.actions;

import android.view.View;

import androidx.annotation.NonNull;

import app.data.model.DateTime;
import c.a.r.stationtable.StationTableRequest;
import location.listener.LocationListener2;
import app.main.ScreenHost;
import app.core.ui.option.LocationOptionsView;
import app.core.util.NavigationUtils;

import de.talnolor.data.Location;

public class LocationDefaultHandler extends LocationSelectHandler implements LocationOptionsView.Listener {
    public LocationListener2 callback;

    public LocationDefaultHandler(ScreenHost host, LocationListener2 callback) {
        super(host);
        this.callback = callback;
    }

    @Override
    public void onLocation(@NonNull View view, Location location) {
        handleLocation(location);
    }

    public final void handleLocation(Location location) {
        // A non-null callback takes precedence: the location goes back with request code 10000 and
        // no screen is opened. Otherwise a StationTableRequest for the current DateTime, with the
        // third constructor flag true, is opened as details.
        if (callback != null) {
            callback.onLocationResult(location, 10000);
        } else {
            StationTableRequest stationTableRequest = new StationTableRequest(location, new DateTime(), true);
            NavigationUtils.openDetails(host.getActivity(), host.getPageHost(), host.getWorkspace(), stationTableRequest);
        }
    }
}
