package app.ui.live;

import androidx.lifecycle.Observer;

import de.talnolor.ui.view.OptionDescriptionView;

import kotlin.jvm.internal.Intrinsics;

/**
 * Binds a live data value to an option description view's swipe enabled state.
 */
public final class SwipeEnabledBinding<T> implements Observer {

    public final OptionDescriptionView view;

    /**
     * Constructs a swipe enabled binding.
     *
     * @param view the view to bind the value to.
     */
    public SwipeEnabledBinding(OptionDescriptionView view) {
        this.view = view;
    }

    /**
     * Sets the view's swipeEnabled value.
     *
     * @param swipeEnabled the current boolean of the live data in observation
     */
    @Override
    public void onChanged(Object swipeEnabled) {
        // Swiping is enabled exactly when Intrinsics.areEqual(swipeEnabled, true) returns true. Null is passed
        // to that call without being filtered out first.
        view.setSwipeEnabled(Intrinsics.areEqual(swipeEnabled, true));
    }

}
