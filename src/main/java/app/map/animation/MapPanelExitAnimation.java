/*
 * Slides a panel view upward by its own height while the map screen's top padding shrinks from
 * that height to 0. Both animators play together over one duration read from resources.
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

public class MapPanelExitAnimation implements PanelAnimation {

    public final View view;
    public final BasicMapScreen mapScreen;

    public MapPanelExitAnimation(View view, BasicMapScreen mapScreen) {
        this.view = view;
        this.mapScreen = mapScreen;
    }

    @NonNull
    @Override
    public Animator createAnimator() {
        int height = view.getHeight();
        float y = view.getTranslationY();
        // Moves relative to the current offset: with y at 0 and a height of 200, the view ends at
        // -200, fully above its slot.
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(view, "translationY", y, y - height);
        // ObjectAnimator writes mapPaddingTop through a setter found by name, so the map screen
        // must expose one that takes an int.
        ObjectAnimator paddingAnimator = ObjectAnimator.ofInt(mapScreen, "mapPaddingTop", height, 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(mapScreen.getContext().getResources().getInteger(R.integer.haf_duration_request_inputs_exit));
        animatorSet.playTogether(translationAnimator, paddingAnimator);
        return animatorSet;
    }
}
