/*
 * LineInfoScreen's loader posts this Runnable to the UI thread to show either the message list or
 * the progress view. true hides the list and turns on progress mode, false does the reverse, and
 * null views are skipped.
 */
package app.settings;

import android.view.View;

public class LoadingStateUpdater implements Runnable {

    public final LineInfoScreen owner;
    public final boolean loading;

    public LoadingStateUpdater(LineInfoScreen owner, boolean loading) {
        this.owner = owner;
        this.loading = loading;
    }

    @Override
    public void run() {
        if (owner.messageList != null) {
            owner.messageList.setVisibility(loading ? View.GONE : View.VISIBLE);
        }
        if (owner.loadingView != null) {
            owner.loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
            owner.loadingView.setProgressMode(loading);
        }
    }
}
