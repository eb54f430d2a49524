/*
 * Runs on the UI thread after a subscription send succeeds. It dismisses the progress dialog and
 * refreshes the view's subscription state, then starts a pause request for the fragment's
 * subscription unless it is already paused today.
 */
package app.connection.details;

public class DismissAndRetryTask implements Runnable {

    public final ConnectionDownloadCallback callback;

    public DismissAndRetryTask(ConnectionDownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.dialog.dismiss();
        callback.view.updateSubscriptionState();
        if (!callback.fragment.request.isPausedToday()) {
            ConnectionOverviewFragment.startPauseRequest(callback.fragment, true);
        }
    }
}
