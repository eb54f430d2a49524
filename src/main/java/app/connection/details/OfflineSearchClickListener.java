package app.connection.details;

import android.view.View;

import app.core.data.request.connection.SubscriptionLoader;

/**
 * Offered while an online search is slow: searches the request in the offline plan data instead.
 */
public class OfflineSearchClickListener implements View.OnClickListener {
    public final ConnectionOverviewFragment fragment;

    public OfflineSearchClickListener(ConnectionOverviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        SubscriptionLoader loader = fragment.getSubscriptionLoader();
        if (loader != null) {
            loader.searchOffline();
        }
        view.setVisibility(View.GONE);
    }
}
