/*
 * Shows or hides the fragment's global loading bar. The bar is visible only while more connections
 * are loading, a group loader exists, and the CONNECTION_GROUPS_SHOW_GLOBAL_PROGRESS setting
 * allows it (default true).
 */
package app.connection.details;

import android.view.View;

import app.connection.display.ViewUtils;
import app.main.AppConfig;

public class ProgressRunnable implements Runnable {

    public final ConnectionOverviewFragment parent;

    public ProgressRunnable(ConnectionOverviewFragment fragment) {
        this.parent = fragment;
    }

    @Override
    public void run() {
        // With no root view there is nothing to update yet, so searchPending records that the work
        // was deferred.
        if (parent.rootView == null) {
            parent.searchPending = true;
            return;
        }

        ViewUtils.setVisibilityOrDefault(parent.loadingBar, parent.loadingMore && parent.groupLoader != null && AppConfig.sharedInstance.settings.getBoolean("CONNECTION_GROUPS_SHOW_GLOBAL_PROGRESS", true), View.GONE);
    }

}
