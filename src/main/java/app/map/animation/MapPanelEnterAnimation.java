/*
 * Slides a panel view down to its resting offset of 0 while the map screen's top padding grows
 * from 0 to the panel's height. Both animators play together over one duration read from
 * resources.
 */
package app.map.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.annotation.NonNull;

import app.core.ui.transition.PanelAnimation;
import de.talnolor.android.R;
import de.talnolor.maps.screen.BasicMapScreen;

public class MapPanelEnterAnimation implements PanelAnimation {

    public final View view;
    public final BasicMapScreen mapScreen;

    public MapPanelEnterAnimation(View view, BasicMapScreen mapScreen) {
        this.view = view;
        this.mapScreen = mapScreen;
    }

    @NonNull
    @Override
    public Animator createAnimator() {
        float y = view.getTranslationY();
        // Starts from the current offset, so an interrupted animation resumes where it is; e.g.
        // from -120 the view moves 120 pixels to 0.
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(view, "translationY", y, 0);
        // The height is read here, so the panel must already be laid out or the padding only
        // animates to 0.
        ObjectAnimator paddingAnimator = ObjectAnimator.ofInt(mapScreen, "mapPaddingTop", 0, view.getHeight());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(mapScreen.getContext().getResources().getInteger(R.integer.haf_duration_request_inputs_enter));
        animatorSet.playTogether(translationAnimator, paddingAnimator);
        return animatorSet;
    }
}
