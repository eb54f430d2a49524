/*
 * Opens a station board from a history or favorites entry whose value is a StationTableRequest;
 * other values are ignored. A "use-favorite" event is reported only for favorites. A new request
 * built from the stored one, with its time cleared, is opened through NavigationUtils using the
 * host's activity, page host and workspace.
 */
package app.menu.actions;

import android.view.View;

import androidx.annotation.NonNull;

import c.a.r.cache.CacheEntry;
import app.request.task.ConnectionListItem;
import c.a.r.stationtable.StationTableRequest;
import app.main.ScreenHost;
import app.core.ui.history.list.adapter.ItemClickListener;
import app.core.util.NavigationUtils;

import de.talnolor.tracking.Webbug;

public class FavoriteConnectionHandler implements ItemClickListener<ConnectionListItem> {
    public ScreenHost host;

    public FavoriteConnectionHandler(ScreenHost host) {
        this.host = host;
    }

    @Override
    public void onItemClick(@NonNull View view, @NonNull CacheEntry<ConnectionListItem> entry) {
        if (!(entry.getValue() instanceof StationTableRequest)) {
            return;
        }

        if (entry.isFavorite()) {
            Webbug.trackEvent("use-favorite");
        }

        StationTableRequest request = new StationTableRequest((StationTableRequest) entry.getValue());
        request.setTime(null, false);

        NavigationUtils.openDetails(host.getActivity(), host.getPageHost(), host.getWorkspace(), request);
    }
}
