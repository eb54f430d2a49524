/*
 * Switches the overview fragment's controls between loading and idle for one search mode, then
 * posts an UpdateViewsRunnable to redraw the dependent views. With no root view it only sets
 * searchPending and returns; otherwise it clears that flag. While loading, the refresh spinner,
 * matrix loading state and offline-search button come on, and the paging buttons and matrix menu
 * action are disabled.
 */
package app.connection.details;

import android.view.View;

import app.hci.task.AppUtils;
import app.core.data.request.connection.SearchCallback;

public class SetLoadingRunnable implements Runnable {

    public final ConnectionOverviewFragment parent;

    public final boolean loading;

    public final SearchCallback.SearchMode mode;

    public SetLoadingRunnable(ConnectionOverviewFragment fragment, boolean b, SearchCallback.SearchMode m) {
        parent = fragment;
        loading = b;
        mode = m;
    }

    @Override
    public void run() {
        if (parent.rootView == null) {
            parent.searchPending = true;
            return;
        } else {
            parent.searchPending = false;
        }

        boolean refreshing = loading;

        if (parent.matrixMenuAction != null) {
            parent.matrixMenuAction.setEnabled(!refreshing);
        }

        if (parent.swipeRefresh != null) {
            parent.swipeRefresh.setRefreshing(refreshing);
        }

        if (parent.matrixView != null) {
            parent.matrixView.setLoading(loading);
        }

        if (parent.offlineSearchButton != null) {
            // The offline-search button needs a plain SEARCH with a subscription loader that
            // exists, is supported and is not already active, and it shows only while loading.
            boolean show = parent.getSubscriptionLoader() != null &&
                    !parent.getSubscriptionLoader().isActive() &&
                    parent.getSubscriptionLoader().isSupported() &&
                    mode == SearchCallback.SearchMode.SEARCH;

            parent.offlineSearchButton.setVisibility(loading && show ? View.VISIBLE : View.GONE);
        }

        if ((parent.earlierButton != null)) {
            parent.earlierButton.setEnabled(!loading);
        }

        if (parent.laterButton != null) {
            parent.laterButton.setEnabled(!loading);
        }

        // True only when idle with at least one connection: loading with 5 connections gives
        // false, and idle with 0 also gives false.
        boolean enabled = !loading && parent.connections != null && parent.connections.getConnectionCount() > 0;

        if (parent.intervalSetupButton != null && parent.hasFirstOrLast()) {
            parent.intervalSetupButton.setEnabled(enabled);
        }

        // subscriptionLoading receives this combined value, not the raw loading flag.
        parent.subscriptionLoading.setValue(enabled);

        if (parent.rootView != null) {
            // Posted with dataLoaded false, so the description, summary header and legend keep
            // their current content.
            AppUtils.runOnUiThread(new UpdateViewsRunnable(parent, false));
        }
    }

}
