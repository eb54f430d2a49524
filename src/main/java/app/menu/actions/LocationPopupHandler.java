/*
 * Offers a popup menu of actions for a tapped location: use it as start, use it as destination, or
 * show its departures and arrivals. Both route choices pair the location with a current-position
 * location and the current time, then start a search. The board choice opens a StationTableRequest
 * as details. Nothing happens until the user picks an item from the shown popup.
 */
package app.menu.actions;

import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;

import app.data.model.DateTime;
import app.core.data.request.connection.ConnectionRequest;
import c.a.r.stationtable.StationTableRequest;
import app.main.ScreenHost;
import app.core.util.NavigationUtils;
import app.util.HafasUtils;

import de.talnolor.android.R;
import de.talnolor.data.Location;

public class LocationPopupHandler extends LocationSelectHandler {
    public LocationPopupHandler(ScreenHost host) {
        // The no-argument super constructor leaves host unset, so it is assigned here before
        // onLocation can use it.
        super();
        this.host = host;
    }

    @Override
    public void onLocation(@NonNull View view, Location location) {
        final PopupMenu popup = new PopupMenu(host.getContext(), view);
        popup.getMenuInflater().inflate(R.menu.haf_history_location_select_menu, popup.getMenu());

        // "Abfahrt/Ankunft" nur für Orte vom Typ 1 anbieten
        MenuItem item = popup.getMenu().findItem(de.talnolor.common.R.id.menu_show_departure_arrival);
        // The null check covers the item being absent from the inflated menu.
        if (item != null && location.getType() != 1) {
            item.setVisible(false);
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                // The current-position location and time are built when an item is clicked, not
                // when the popup opens, so they reflect the moment of choosing.
                Location currentLocation = HafasUtils.createCurrentPositionLocation(host.getContext());
                DateTime date = new DateTime();
                if (itemId == de.talnolor.common.R.id.menu_take_location_as_start) {
                    ConnectionRequest connectionRequest = new ConnectionRequest(location, currentLocation, date);
                    NavigationUtils.startSearchRequest(host.getPageHost(), host, connectionRequest);
                    return true;
                } else if (itemId == de.talnolor.common.R.id.menu_take_location_as_destination) {
                    ConnectionRequest connectionRequest = new ConnectionRequest(currentLocation, location, date);
                    NavigationUtils.startSearchRequest(host.getPageHost(), host, connectionRequest);
                    return true;
                } else if (itemId == de.talnolor.common.R.id.menu_show_departure_arrival) {
                    StationTableRequest stationTableRequest = new StationTableRequest(location, date, true);
                    NavigationUtils.openDetails(host.getActivity(), host.getPageHost(), host.getWorkspace(), stationTableRequest);
                    return true;
                } else {
                    // Returning false marks any other item as not handled by this listener.
                    return false;
                }
            }
        });
        popup.show();
    }
}
