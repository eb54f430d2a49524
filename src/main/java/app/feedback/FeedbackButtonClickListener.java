/*
 * Click listener that passes every click to FeedbackButtonView.handleClick for the button it was
 * built with, whichever view was clicked.
 */
package app.feedback;

import android.view.View;

import de.talnolor.ui.feedback.FeedbackButtonView;

public class FeedbackButtonClickListener implements View.OnClickListener {
    public final FeedbackButtonView button;

    public FeedbackButtonClickListener(FeedbackButtonView button) {
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        FeedbackButtonView.handleClick(button);
    }
}
