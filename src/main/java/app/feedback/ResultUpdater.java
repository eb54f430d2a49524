/*
 * Runnable that fills a feedback result view with the record count in parentheses and the given
 * rating, then makes it visible. It follows the same steps as ConnectionResultUpdater for a
 * different view type, so it also has to run on the UI thread.
 */
package app.feedback;

import android.view.View;

import de.talnolor.ui.feedback.FeedbackResultView;

import helpers.text.support.outline.TextHelper;

import java.util.List;

public class ResultUpdater implements Runnable {
    public final FeedbackResultView resultView;
    public final List<FeedbackRecord> records;
    public final float rating;

    public ResultUpdater(FeedbackResultView resultView, List<FeedbackRecord> records, float rating) {
        this.resultView = resultView;
        this.records = records;
        this.rating = rating;
    }

    @Override
    public void run() {
        // Two records, for instance, give "(2)"; the count comes from the list's size when run,
        // not when built.
        String feedbackAmountText = TextHelper.newBuilderWith("(").append(
                records.size()).append(")").toString();
        resultView.countText.setText(feedbackAmountText);
        resultView.ratingBar.setRating(rating);
        resultView.setVisibility(View.VISIBLE);
    }
}
