package app.ui.live;

import android.view.View;

import androidx.lifecycle.Observer;

/**
 * Binds a live data value to a view's selected attribute.
 */
public final class SelectedBinding<T> implements Observer {

    public final View view;

    /**
     * Constructs a selected binding.
     *
     * @param view the view to bind the selected flag to
     */
    public SelectedBinding(View view) {
        this.view = view;
    }

    /**
     * Sets the bound view's selected flag to the current value of the live data.
     *
     * @param selected the current selected state of the live data in observation
     */
    @Override
    public void onChanged(Object selected) {
        // Null values leave the selected state unchanged. Non-Boolean values throw
        // ClassCastException at the unboxing cast.
        if (selected != null) {
            view.setSelected((boolean) selected);
        }
    }

}
