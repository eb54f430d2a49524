package app.core.ui.overview;

import de.talnolor.ui.view.CustomListView;

/**
 * Holds the list that shows the connection overview.
 */
public class OverviewHolder {
    public final CustomListView recyclerView;

    public OverviewHolder(CustomListView recyclerView) {
        this.recyclerView = recyclerView;
    }
}
