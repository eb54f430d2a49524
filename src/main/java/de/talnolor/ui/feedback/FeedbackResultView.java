/*
 * Builds a row of display-only stars and a count text that starts hidden. load starts a
 * DelayedLoader for one connection id, and showRecords receives its results. It computes the mean
 * rating and posts a ResultUpdater, or a ResultVisibility that hides the row, to the main thread.
 */
package de.talnolor.ui.feedback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.feedback.DelayedLoader;
import app.feedback.ResultUpdater;
import app.feedback.ResultVisibility;
import app.feedback.FeedbackRecord;
import app.feedback.FeedbackStore;

import java.util.List;

/**
 * Shows the rating given to one connection: the average as stars and the number of ratings. Hidden while there are none.
 */
public class FeedbackResultView extends LinearLayout {

    public final RatingBar ratingBar;
    public final TextView countText;

    public FeedbackResultView(Context context) {
        this(context, null);
    }

    public FeedbackResultView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        ratingBar = new RatingBar(context, null, android.R.attr.ratingBarStyleSmall);
        ratingBar.setIsIndicator(true);
        ratingBar.setNumStars(5);
        addView(ratingBar);
        countText = new TextView(context);
        addView(countText);
        setVisibility(GONE);
    }

    /**
     * Loads the ratings in the background and shows them when they arrive.
     */
    public void load(@NonNull String connectionId) {
        // The loader starts right away and reports back through showRecords.
        new DelayedLoader(FeedbackStore.getInstance(), this::showRecords, connectionId).start();
    }

    private void showRecords(List<FeedbackRecord> records) {
        // Posting through a main-looper Handler keeps every view change on the UI thread,
        // whichever thread calls back.
        Handler handler = new Handler(Looper.getMainLooper());
        // With no records, whether null or empty, the row is hidden instead of showing a zero
        // rating.
        if (records == null || records.isEmpty()) {
            handler.post(new ResultVisibility(this, false));
            return;
        }
        float sum = 0;
        for (FeedbackRecord record : records) {
            sum += record.rating;
        }
        // The mean goes along with the records, e.g. ratings 5 and 2 give 7 / 2 = 3.5.
        handler.post(new ResultUpdater(this, records, sum / records.size()));
    }
}
