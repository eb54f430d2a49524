package app.settings;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.BaseFragment;
import de.talnolor.ui.view.CustomListView;

/**
 * Base of the list screens that can be refreshed by pulling down: the list and its refresh layout
 * (which a layout may leave out).
 */
public abstract class RefreshableScreen extends BaseFragment {

    public CustomListView listView;
    public SwipeRefreshLayout refreshLayout;
}
