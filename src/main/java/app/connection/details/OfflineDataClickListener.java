package app.connection.details;

import android.view.View;

import app.core.data.request.connection.SubscriptionLoader;

/**
 * The offline download and update buttons: both are disabled while the plan data of the request is
 * downloaded; OfflineDownloadCallback enables them again.
 */
public class OfflineDataClickListener implements View.OnClickListener {
    public final ConnectionOverviewFragment fragment;

    public OfflineDataClickListener(ConnectionOverviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        SubscriptionLoader loader = fragment.getSubscriptionLoader();
        if (loader == null) {
            return;
        }
        if (fragment.downloadButton != null) {
            fragment.downloadButton.setEnabled(false);
        }
        if (fragment.updateButton != null) {
            fragment.updateButton.setEnabled(false);
        }
        loader.downloadOfflineData(fragment.new OfflineDownloadCallback());
    }
}
