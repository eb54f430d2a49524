/*
 * Posted to the main thread to show either the list or its empty view. While loading, the empty
 * view is in progress mode and the list is hidden.
 */
package app.map.ui;

import android.view.View;

import app.connection.display.ViewUtils;

public class ListVisibilityUpdater implements Runnable {

    public final MapListFragment fragment;
    public final boolean loading;

    public ListVisibilityUpdater(MapListFragment fragment, boolean loading) {
        this.fragment = fragment;
        this.loading = loading;
    }

    @Override
    public void run() {
        fragment.emptyView.setProgressMode(loading);
        ViewUtils.setVisibilityOrDefault(fragment.emptyView, loading || fragment.listView.getAdapter().getCount() == 0, View.GONE);
        // Example: not loading with 3 items gives VISIBLE, while loading hides the list whatever
        // the count.
        fragment.listView.setVisibility(loading || fragment.listView.getAdapter().getCount() <= 0 ? View.GONE : View.VISIBLE);
    }
}
