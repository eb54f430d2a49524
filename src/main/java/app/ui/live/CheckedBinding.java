package app.ui.live;

import android.widget.Checkable;

import androidx.lifecycle.Observer;

/**
 * Binds a live data value to a checkbox' "checked" attribute.
 */
public final class CheckedBinding<T> implements Observer {

    public final Checkable checkable;

    /**
     * Constructs a checked binding.
     *
     * @param checkable the checkbox to bind the checked attribute to
     */
    public CheckedBinding(Checkable checkable) {
        this.checkable = checkable;
    }

    /**
     * Sets the bound checkbox's checked value to the current value of the live data.
     *
     * @param value the current value of the live data in observation
     */
    @Override
    public void onChanged(Object value) {
        // Values that are not Booleans throw ClassCastException.
        Boolean checked = (Boolean) value;
        // Null values leave the checkable unchanged instead of failing when unboxed for
        // setChecked.
        if (checked != null) {
            checkable.setChecked(checked);
        }
    }
}
