/*
 * Runnable that shows or hides a connection result view when run, so the switch can be posted to
 * the UI thread.
 */
package app.feedback;

import android.view.View;

import de.talnolor.ui.feedback.FeedbackConnectionResultView;

public class ConnectionResultVisibility implements Runnable {
    public final FeedbackConnectionResultView view;
    public final boolean visible;

    public ConnectionResultVisibility(FeedbackConnectionResultView view, boolean visible) {
        this.view = view;
        this.visible = visible;
    }

    @Override
    public void run() {
        // Hiding uses GONE, so the hidden view also gives up its space in the layout.
        if (visible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
