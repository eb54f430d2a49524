/*
 * Reopens a connection search from a history or favorites list entry. Only entries whose value is
 * a ConnectionRequest are handled; any other value returns before tracking. The tap is reported
 * under a favorite or history event name, then a new request built from the stored one, with its
 * extra data cleared, is started through NavigationUtils with the navigator and host.
 */
package app.menu.actions;

import android.view.View;

import androidx.annotation.NonNull;

import c.a.r.cache.CacheEntry;
import app.request.task.ConnectionListItem;
import app.core.data.request.connection.ConnectionRequest;
import app.main.ConnectionStackNavigator;
import app.main.ScreenHost;
import app.core.ui.history.list.adapter.ItemClickListener;
import app.core.util.NavigationUtils;

import de.talnolor.tracking.Webbug;

public class ConnectionSelectHandler implements ItemClickListener<ConnectionListItem> {
    public ConnectionStackNavigator navigator;
    public ScreenHost host;

    public ConnectionSelectHandler(ConnectionStackNavigator navigator, ScreenHost host) {
        this.navigator = navigator;
        this.host = host;
    }

    @Override
    public void onItemClick(@NonNull View view, @NonNull CacheEntry<ConnectionListItem> entry) {
        if (!(entry.getValue() instanceof ConnectionRequest)) {
            return;
        }

        Webbug.trackEvent(entry.isFavorite() ? "favorite-connection-selected" : "history-connection-selected");

        // The extra-data fields are cleared on the new request built here, not on entry.getValue()
        // itself.
        ConnectionRequest request = new ConnectionRequest((ConnectionRequest) entry.getValue());
        request.hasExtraData = false;
        request.extraData = null;
        NavigationUtils.startSearchRequest(navigator, host, request);
    }
}
