/*
 * Each instance carries one refreshing flag and runs on the UI thread, so the empty view, the pull
 * indicator and the progress offset follow that flag.
 */
package app.settings;

import android.util.TypedValue;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Applies a refreshing state to the list and the {@link SwipeRefreshLayout} of a {@link RefreshableScreen}.
 */
public class RefreshStateUpdater implements Runnable {

    public final RefreshableScreen screen;
    public final boolean refreshing;

    public RefreshStateUpdater(RefreshableScreen screen, boolean refreshing) {
        this.screen = screen;
        this.refreshing = refreshing;
    }

    @Override
    public void run() {
        // The empty view is off while refreshing, so an empty list does not show its empty state
        // during a load.
        screen.listView.setEmptyViewEnabled(!refreshing);
        // Skips the update when there is no refresh layout, when it is already in the requested
        // state, or when the fragment is not attached, because getResources needs an attached
        // fragment.
        if (screen.refreshLayout == null || screen.refreshLayout.isRefreshing() == refreshing || !screen.isAdded()) {
            return;
        }
        // The indicator's end offset is 24 dp converted to pixels, for example 72 px at density 3.
        screen.refreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, screen.getResources().getDisplayMetrics()));
        screen.refreshLayout.setRefreshing(refreshing);
    }

}
