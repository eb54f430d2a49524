package de.talnolor.ui.view;

import android.content.Context;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

/**
 * Holds two layouts of the same content (its first and second child) and shows one of them at a
 * time; changing the layout shown animates the views from one to the other.
 */
public class MagicalTransitionLayout extends FrameLayout {

    /** the first layout (child 0) */
    public View layoutOne;
    /** the second layout (child 1) */
    public View layoutTwo;
    /** the layout shown: 1 or 2 */
    public int currentLayout = 1;

    public MagicalTransitionLayout(Context context) {
        super(context);
    }

    public MagicalTransitionLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        layoutOne = getChildAt(0);
        layoutTwo = getChildAt(1);
        showCurrent();
    }

    /**
     * Shows the first (1) or the second (2) layout.
     */
    public void setCurrentLayout(int layout) {
        if (layout == currentLayout) {
            return;
        }
        currentLayout = layout;
        if (isLaidOut()) {
            TransitionManager.beginDelayedTransition(this);
        }
        showCurrent();
    }

    public final void showCurrent() {
        if (layoutOne != null) {
            layoutOne.setVisibility(currentLayout == 1 ? VISIBLE : GONE);
        }
        if (layoutTwo != null) {
            layoutTwo.setVisibility(currentLayout == 2 ? VISIBLE : GONE);
        }
    }
}
