package app.connection.details;

import app.core.ui.adapter.GroupToggleAdapter;

import de.talnolor.data.request.connection.groups.ConnectionGroupConfiguration;
import de.talnolor.tracking.Webbug;

/**
 * A tap on a group tab or on a group of the full list shows that group's connections.
 */
public class GroupSelectionListener implements GroupToggleAdapter.ClickListener {
    public final ConnectionOverviewFragment fragment;

    public GroupSelectionListener(ConnectionOverviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGroupClick(ConnectionGroupConfiguration group) {
        Webbug.trackEvent("tripplanner-overview-group-selected", new Webbug.Param("type", group.getId()));
        ConnectionOverviewFragment.setGroupConfiguration(fragment, group);
    }
}
