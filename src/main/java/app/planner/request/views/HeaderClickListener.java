/*
 * Handles a click on the request header by flipping the header's options toggle, when there is
 * one, and then telling the request screen that the options were toggled.
 */
package app.planner.request.views;

import android.view.View;
import android.widget.CompoundButton;

import de.talnolor.ui.planner.view.ConnectionRequestHeaderView;

import app.planner.request.ConnectionRequestScreen;

public final class HeaderClickListener implements View.OnClickListener {
    public final ConnectionRequestHeaderView headerView;
    public final ConnectionRequestScreen presenter;

    public HeaderClickListener(ConnectionRequestHeaderView headerView, ConnectionRequestScreen presenter) {
        this.headerView = headerView;
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View view) {
        CompoundButton compoundButton = this.headerView.optionsToggle;
        if (compoundButton != null) {
            compoundButton.setChecked(!compoundButton.isChecked());
        }
        // This runs even when the header has no toggle, so the screen is notified on every click.
        this.presenter.onOptionsToggled();
    }
}
