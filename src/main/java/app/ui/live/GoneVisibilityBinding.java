package app.ui.live;

import android.view.View;

import androidx.lifecycle.Observer;

import kotlin.jvm.internal.Intrinsics;

/**
 * Binds a live data value to a view's visibility attribute.
 */
public final class GoneVisibilityBinding<T> implements Observer {

    public final View view;

    /**
     * Constructs a visibility binding.
     *
     * @param view the view to bind the visibility of
     */
    public GoneVisibilityBinding(View view) {
        this.view = view;
    }

    /**
     * Sets the bound view's visibility to the current value of the live data.
     *
     * @param visible the live data flag to indicate "visible" or "gone" views
     */
    @Override
    public void onChanged(Object visible) {
        // Any value for which Intrinsics.areEqual(visible, true) does not hold, null included, gives GONE, so
        // the view gives up its layout space.
        view.setVisibility(Intrinsics.areEqual(visible, true)
                ? View.VISIBLE : View.GONE);
    }
}
