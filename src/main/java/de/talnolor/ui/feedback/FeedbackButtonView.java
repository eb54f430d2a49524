/*
 * Builds a horizontal row with a label that takes the free width and a five-star rating bar, and
 * passes clicks to FeedbackButtonClickListener. handleClick opens a FeedbackConnectionFragment for
 * the stored section and registers the button as that fragment's listener. That registration is
 * how setTotalRating can later put a total on the stars. A section must be set first, or a click
 * opens nothing.
 */
package de.talnolor.ui.feedback;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.model.JourneySection;
import app.feedback.FeedbackButtonClickListener;
import app.feedback.FeedbackConnectionFragment;
import app.main.ScreenHost;
import app.ui.BaseFragment;

import de.talnolor.common.R;

/**
 * The button that opens the rating screen of one journey section; it shows the total rating
 * given there.
 */
public class FeedbackButtonView extends LinearLayout implements FeedbackConnectionFragment.TotalRatingListener {

    public final TextView label;
    public final RatingBar ratingBar;
    @Nullable
    public BaseFragment parent;
    @Nullable
    public JourneySection section;

    public FeedbackButtonView(Context context) {
        this(context, null);
    }

    public FeedbackButtonView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        label = new TextView(context);
        label.setText(R.string.haf_feedback_screen_conn_title);
        // Width 0 with weight 1 lets the label fill whatever space the rating bar leaves.
        addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        ratingBar = new RatingBar(context, null, android.R.attr.ratingBarStyleSmall);
        // Indicator mode: the stars only display a value and can't be changed by touch.
        ratingBar.setIsIndicator(true);
        ratingBar.setNumStars(5);
        addView(ratingBar);
        setOnClickListener(new FeedbackButtonClickListener(this));
    }

    @Override
    public void setTotalRating(float rating) {
        ratingBar.setRating(rating);
    }

    /**
     * Opens the rating screen of the button's section over its page (without a page given, the
     * page on screen).
     */
    public static void handleClick(@NonNull FeedbackButtonView button) {
        // Without a stored parent the context must be a ScreenHost, or this cast throws.
        BaseFragment parent = button.parent != null ? button.parent
                : ((ScreenHost) button.getContext()).getPageHost().getCurrentPage();
        // A missing page or section ends the click quietly.
        if (parent == null || button.section == null) {
            return;
        }
        FeedbackConnectionFragment fragment = new FeedbackConnectionFragment(parent, button.section);
        // Registering the button here lets the total rating from that screen reach setTotalRating.
        fragment.listener = button;
        parent.getNavigator().swapPages(fragment, parent, 7);
    }
}
