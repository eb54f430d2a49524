/*
 * Runnable that shows a feedback summary on a connection result view. It puts the record count in
 * parentheses, sets the given rating on the rating bar and makes the view visible. It changes
 * views, so it has to run on the UI thread.
 */
package app.feedback;

import android.view.View;

import de.talnolor.ui.feedback.FeedbackConnectionResultView;

import helpers.text.support.outline.TextHelper;

import java.util.List;

public class ConnectionResultUpdater implements Runnable {
    public final FeedbackConnectionResultView resultView;
    public final List<FeedbackRecord> records;
    public final float rating;

    public ConnectionResultUpdater(FeedbackConnectionResultView resultView, List<FeedbackRecord> records, float rating) {
        this.resultView = resultView;
        this.records = records;
        this.rating = rating;
    }

    @Override
    public void run() {
        // For example, three records give the text "(3)"; the count is read when run, not when
        // built.
        String feedbackAmountText = TextHelper.newBuilderWith("(").append(
                records.size()).append(")").toString();
        resultView.countText.setText(feedbackAmountText);
        resultView.ratingBar.setRating(rating);
        resultView.setVisibility(View.VISIBLE);
    }
}
