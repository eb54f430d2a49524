/*
 * Looks up the map networks for the station number of each observed location. It hands them to the
 * fragment's network adapter and shows the network list only when at least one network was found.
 */
package app.locationinfo;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import app.connection.display.ViewUtils;
import app.map.hint.MapNetwork;
import app.map.overlay.SimpleProductAvailabilityChecker;

import de.talnolor.data.Location;

import java.util.List;

public class StationLinesObserver implements Observer {
    public final LocationInfoFragment fragment;

    public StationLinesObserver(LocationInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(@Nullable Object obj) {
        Location location = (Location) obj;

        List<MapNetwork> networks;
        if (location != null) {
            // The station number is passed in its decimal string form. With no location, the
            // lookup uses "0" in its place.
            networks = SimpleProductAvailabilityChecker.getNetworks(fragment.getContext(), null, String.valueOf(location.getStationNumber()));
        } else {
            networks = SimpleProductAvailabilityChecker.getNetworks(fragment.getContext(), null, "0");
        }

        // The items are replaced before notifyChanged, so the adapter redraws from the new list.
        fragment.networkAdapter.items = networks;
        fragment.networkAdapter.notifyChanged();
        // When no networks are found the list view gets GONE, so it takes no space.
        ViewUtils.setVisibilityOrDefault(fragment.networkListView, networks.size() > 0, View.GONE);
    }
}
