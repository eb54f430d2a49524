package app.core.hint.view;

import android.view.View;

import androidx.annotation.Nullable;

import app.core.data.request.connection.ConnectionRequest;
import app.data.model.ConnectionList;
import app.main.ScreenHost;

/**
 * Shows the search-on-trip hint layout of the trip overview while the shown connections are the
 * alternatives of a search on a trip (an SOT request on its first page), and hides it otherwise.
 */
public class HintHelper {
    public final ScreenHost host;
    @Nullable
    public final View hintLayout;
    @Nullable
    public ConnectionList connections;
    @Nullable
    public ConnectionRequest request;

    public HintHelper(ScreenHost host, @Nullable View hintLayout) {
        this.host = host;
        this.hintLayout = hintLayout;
    }

    public void update(@Nullable ConnectionList connections) {
        this.connections = connections;
        this.request = connections != null ? connections.getSortOptions() : null;
        if (hintLayout != null) {
            boolean sot = request != null && request.sotMode && request.sotContext != null && request.scrollContext == null;
            hintLayout.setVisibility(sot ? View.VISIBLE : View.GONE);
        }
    }
}
