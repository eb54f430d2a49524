package app.core.ui.transition;

import android.animation.Animator;

import androidx.annotation.NonNull;

/**
 * How a panel over the map enters or leaves: the animator to run.
 */
public interface PanelAnimation {
    @NonNull
    Animator createAnimator();
}
