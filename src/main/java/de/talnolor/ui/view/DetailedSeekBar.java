/*
 * A vertical layout built entirely in code. A title sits on top and stays hidden until setTitle
 * gets non-empty text. Below it is a row with the SeekBar stretched across the free width and the
 * value text at its end. The value text is not tied to the slider, so callers set progress and
 * text separately.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * A slider with a title above it and its current value as text beside it.
 */
public class DetailedSeekBar extends LinearLayout {
    public final TextView titleText;
    public final SeekBar slider;
    public final TextView valueText;

    public DetailedSeekBar(Context context) {
        this(context, null);
    }

    public DetailedSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleText = new TextView(context);
        titleText.setVisibility(GONE);
        addView(titleText);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        slider = new SeekBar(context);
        // Width 0 with weight 1 makes the slider fill whatever space the value text leaves.
        row.addView(slider, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        valueText = new TextView(context);
        row.addView(valueText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(@Nullable CharSequence title) {
        titleText.setText(title);
        // A null or empty title is hidden, so no blank line takes up room.
        titleText.setVisibility(title == null || title.length() == 0 ? GONE : VISIBLE);
    }

    public void setProgress(int progress) {
        // Does not touch valueText; the caller must also call setValueText to keep the two in
        // step.
        slider.setProgress(progress);
    }

    public void setValueText(@Nullable CharSequence text) {
        valueText.setText(text);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // LinearLayout does not pass enabled state on to its children, so the slider is switched
        // explicitly; the title and value texts keep their state.
        slider.setEnabled(enabled);
    }
}
