/*
 * Holds the prompt's answer as an int state and reports each change. After inflation the yes and
 * no buttons call setState, which stores the value first and then tells the listener, if one is
 * set.
 */
package de.talnolor.reviews.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import de.talnolor.android.R;

/**
 * The review prompt: asks whether the user likes the app; a yes or a no is the answer.
 */
public class EllaLixView extends LinearLayout {

    public static final int STATE_ASKING = 0;
    public static final int STATE_LIKED = 1;
    public static final int STATE_DISLIKED = 2;

    /**
     * Told when the prompt's state changes.
     */
    public interface StateChangedListener {
        void onStateChanged(int state);
    }

    /**
     * Starts at STATE_ASKING; setState stores any int without checking it against the three
     * constants.
     */
    public int state = STATE_ASKING;
    public StateChangedListener stateChangedListener;

    public EllaLixView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViewById(R.id.button_smart_review_yes).setOnClickListener(v -> setState(STATE_LIKED));
        findViewById(R.id.button_smart_review_no).setOnClickListener(v -> setState(STATE_DISLIKED));
    }

    public void setStateChangedListener(StateChangedListener listener) {
        stateChangedListener = listener;
    }

    /**
     * The listener is called even when the state does not change, so tapping yes twice reports
     * STATE_LIKED twice.
     */
    public void setState(int state) {
        this.state = state;
        if (stateChangedListener != null) {
            stateChangedListener.onStateChanged(state);
        }
    }
}
