/*
 * Passes the online or offline choice from the search button straight to the request screen's
 * setOnlineSearch, with no other handling.
 */
package app.planner.request.views;

import android.view.View;

import app.planner.request.ConnectionRequestScreen;

import de.talnolor.ui.view.OnlineOfflineSearchButton;

public final class OnlineToggleListener implements OnlineOfflineSearchButton.OnSearchListener {
    public final ConnectionRequestScreen presenter;

    public OnlineToggleListener(ConnectionRequestScreen presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onSearch(View view, boolean onlineSearchRequested) {
        presenter.setOnlineSearch(onlineSearchRequested);
    }
}
