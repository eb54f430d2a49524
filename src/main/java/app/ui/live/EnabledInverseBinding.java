package app.ui.live;

import android.view.View;

import androidx.lifecycle.Observer;

/**
 * Binds a live data value to a view's enabled attribute. As opposed to EnabledBinding, this class
 * enables a view only if the live data value is false.
 */
public final class EnabledInverseBinding<T> implements Observer {

    public final View view;

    /**
     * Constructs an enabled binding.
     *
     * @param view the view to bind the enabled flag to
     */
    public EnabledInverseBinding(View view) {
        this.view = view;
    }

    /**
     * Sets the bound view's enabled flag inverted to the current value of the live data.
     *
     * @param enabled the current value of the live data in observation
     */
    @Override
    public void onChanged(Object enabled) {
        // Null leaves the enabled state as it was. true disables the view and false enables it;
        // non-Boolean values throw ClassCastException.
        if (enabled != null) {
            view.setEnabled(!(boolean) enabled);
        }
    }

}
