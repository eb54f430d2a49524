/*
 * Shows the info tab of a location's station board when a location entry is tapped. The screen is
 * built relative to the previous page with TabSelection(null, BoardType.INFO), then swapped in for
 * that previous page through the host's page host.
 */
package app.menu.actions;

import android.view.View;

import androidx.annotation.NonNull;

import app.hci.util.HciUtilsKt;
import app.main.ScreenHost;
import app.ui.BaseFragment;
import app.wellalin.BoardType;
import app.wellalin.StationTableFragment;

import de.talnolor.data.Location;

public class LocationInfoHandler extends LocationSelectHandler {
    public LocationInfoHandler(ScreenHost host) {
        super(host);
    }

    @Override
    public void onLocation(@NonNull View view, Location location) {
        BaseFragment previousFragment = host.getPageHost().getPreviousPage(false);
        StationTableFragment.TabSelection selection = new StationTableFragment.TabSelection(null, BoardType.INFO);
        StationTableFragment stationTable = HciUtilsKt.createScreenForLocation(host.getContext(), previousFragment, selection, location, null);
        host.getPageHost().swapPages(stationTable, previousFragment, 7);
    }
}
