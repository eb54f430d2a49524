package app.ui.live;

import android.widget.CompoundButton;

import androidx.lifecycle.Observer;

import kotlin.jvm.internal.Intrinsics;

/**
 * Binds a live data value to a compound button's "checked" attribute.
 */
public final class CompoundButtonBinding<T> implements Observer {

    public final CompoundButton button;

    /**
     * Constructs a checked binding.
     *
     * @param button the button to bind the checked attribute to
     */
    public CompoundButtonBinding(CompoundButton button) {
        this.button = button;
    }

    /**
     * Sets the bound button's checked value to the current value of the live data.
     *
     * @param value the current value of the live data in observation
     */
    @Override
    public void onChanged(Object value) {
        Boolean checked = (Boolean) value;
        // Null values are ignored, and setChecked is skipped whenever Intrinsics.areEqual(button.isChecked(),
        // checked) holds.
        if (checked != null && !Intrinsics.areEqual(button.isChecked(), checked)) {
            button.setChecked(checked);
        }
    }
}
