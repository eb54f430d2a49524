/*
 * Keeps the label next to the delay seek bar in step with the bar's position. Each progress change
 * writes the number as text, or a resource string at 21, the maximum the fragment sets. Touch
 * start and touch stop need no handling.
 */
package app.feedback;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import de.talnolor.common.R;

import helpers.text.support.outline.TextHelper;

public class DelaySeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final FeedbackConnectionFragment owner;
    public final View view;
    public final TextView valueText;
    public final FeedbackRecord record;

    public DelaySeekBarListener(
            FeedbackConnectionFragment owner,
            View view, TextView valueText,
            FeedbackRecord record
    ) {
        this.owner = owner;
        this.view = view;
        this.valueText = valueText;
        this.record = record;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        String s;
        // At the bar's top step the max label replaces the number; for example, progress 7 shows
        // "7", while progress 21 shows the resource string.
        if (progress == 21) {
            s = view.getContext().getString(R.string.haf_feedback_screen_conn_seekbar_delay_max);
        } else {
            s = TextHelper.concatInt("", progress);
        }
        valueText.setText(s);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
