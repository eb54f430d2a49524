/*
 * Runnable that shows or hides a feedback result view when run, using GONE for hidden so the view
 * gives up its space in the layout.
 */
package app.feedback;

import android.view.View;

import de.talnolor.ui.feedback.FeedbackResultView;

public class ResultVisibility implements Runnable {
    public final FeedbackResultView view;
    public final boolean visible;

    public ResultVisibility(FeedbackResultView view, boolean visible) {
        this.view = view;
        this.visible = visible;
    }

    @Override
    public void run() {
        if (visible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
