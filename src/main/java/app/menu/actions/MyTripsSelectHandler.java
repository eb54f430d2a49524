/*
 * Opens the details of a saved trip when it is tapped in the list. The tap is reported, a
 * ConnectionDetailsFragment is built for the stored Connection with the previous page, and that
 * fragment is swapped in.
 */
package app.menu.actions;

import android.view.View;

import androidx.annotation.NonNull;

import app.hci.task.AppUtils;
import app.data.model.Connection;
import c.a.r.cache.CacheEntry;
import app.hci.util.HciUtilsKt;
import app.main.ScreenHost;
import app.ui.BaseFragment;
import app.connection.details.ConnectionDetailsFragment;
import app.core.ui.history.list.adapter.ItemClickListener;

import de.talnolor.tracking.Webbug;

public class MyTripsSelectHandler implements ItemClickListener<Connection> {
    public ScreenHost host;

    public MyTripsSelectHandler(ScreenHost screen) {
        host = screen;
    }

    @Override
    public void onItemClick(@NonNull View view, @NonNull CacheEntry<Connection> entry) {
        Webbug.trackEvent("mytrips-selected");
        Connection connection = entry.getValue();
        BaseFragment previousPage = host.getPageHost().getPreviousPage(true);
        ConnectionDetailsFragment connectionDetailsFragment = new ConnectionDetailsFragment(host, previousPage,
                connection, null, HciUtilsKt.createStationProvider(host.getContext(), null), false);
        host.getPageHost().swapPages(connectionDetailsFragment, previousPage, 7);
        // The stored connection is shown first. A refresh is requested only when a network is
        // available, so offline the stored data stays on screen.
        if (AppUtils.isNetworkAvailable(host.getContext())) {
            connectionDetailsFragment.refreshConnection();
        }
    }
}
