package app.ui.live;

import android.view.View;

import androidx.lifecycle.Observer;

/**
 * Binds a live data value to a view's enabled attribute.
 */
public final class EnabledBinding<T> implements Observer {

    public final View view;

    /**
     * Constructs an enabled binding.
     *
     * @param view the view to bind the enabled flag to
     */
    public EnabledBinding(View view) {
        this.view = view;
    }

    /**
     * Sets the bound view's enabled flag to the current value of the live data.
     *
     * @param enabled the current value of the live data in observation
     */
    @Override
    public void onChanged(Object enabled) {
        // Null values leave the enabled state unchanged. Non-Boolean values throw
        // ClassCastException at the unboxing cast.
        if (enabled != null) {
            view.setEnabled((boolean) enabled);
        }
    }

}
