/*
 * Follows the loading state. The indicator view's visibility tracks the flag, and the connection
 * list is expanded while loading and collapsed once loading ends.
 */
package app.connection.details;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.connection.display.ViewUtils;
import app.ui.option.LoadingObserver;

public class LoadingVisibilityListener implements LoadingObserver.Callback {

    public final ConnectionOverviewFragment parent;
    public final View view;
    public final RecyclerView recyclerView;

    public LoadingVisibilityListener(ConnectionOverviewFragment fragment, View loadingVisibility, RecyclerView list) {
        parent = fragment;
        view = loadingVisibility;
        recyclerView = list;
    }

    @Override
    public void onLoadingChanged(boolean loading) {
        ViewUtils.setVisibilityOrDefault(view, loading, View.GONE);

        // Both transitions pass true, so expanding and collapsing behave the same way in each
        // direction.
        if (loading) {
            ViewUtils.expand(recyclerView, true);
        } else {
            ViewUtils.collapse(recyclerView, true);
        }
    }

}
