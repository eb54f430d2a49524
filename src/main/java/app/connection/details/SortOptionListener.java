/*
 * Connects the sort options layout to the overview screen: each sort-mode change calls the
 * screen's static applySortOption with the fragment held here.
 */
package app.connection.details;

import de.talnolor.data.TalnolorDataTypes.ConnectionSortType;
import de.talnolor.ui.view.ConnectionSortOptionsLayout;

/**
 * Sorts the shown connections again when another sort mode is chosen.
 */
public class SortOptionListener implements ConnectionSortOptionsLayout.SortAdapter.Listener {
    public final ConnectionOverviewFragment fragment;

    public SortOptionListener(ConnectionOverviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSortModeChanged(ConnectionSortType sortMode) {
        // The chosen sortMode is not passed on; applySortOption gets only the fragment.
        ConnectionOverviewFragment.applySortOption(fragment);
    }
}
