/*
 * A centred column built in code, with a spinner above a message. setProgressMode keeps exactly
 * one of the two visible. Text and movement method are forwarded to the message view.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * Shown by a list without entries: a message, or a spinner while the entries are loading.
 */
public class EmptyAdapterView extends LinearLayout {

    public final TextView textView;
    public final ProgressBar progressBar;

    public EmptyAdapterView(Context context) {
        this(context, null);
    }

    public EmptyAdapterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // 16 dp in pixels; at density 2.0 this is 32 px of padding on every side.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Starts in message mode, so the spinner stays hidden until progress is requested.
        setProgressMode(false);
    }

    public void setText(@Nullable CharSequence text) {
        textView.setText(text);
    }

    public void setMovementMethod(@Nullable MovementMethod movement) {
        // A movement method such as LinkMovementMethod is needed for links inside the message to
        // react to taps.
        textView.setMovementMethod(movement);
    }

    /**
     * In progress mode the spinner shows instead of the message.
     */
    public void setProgressMode(boolean progress) {
        // GONE rather than INVISIBLE, so the hidden view takes no room and the visible one stays
        // centred.
        progressBar.setVisibility(progress ? VISIBLE : GONE);
        textView.setVisibility(progress ? GONE : VISIBLE);
    }
}
