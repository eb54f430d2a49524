/*
 * Keeps the start and target text fields in step with the request's location LiveData. Each change
 * writes the location name as text and builds an accessibility description from a from or a to
 * string resource. EvvoBexFragment registers one instance per field with the view lifecycle, and
 * StationSearchListener posts the values it sees.
 */
package app.evvobex;

import android.widget.TextView;

import androidx.lifecycle.Observer;

import de.talnolor.common.R;
import de.talnolor.data.Location;

/**
 * Updates an input field when its location changes. Id 0 writes the start input and 1 the target
 * input. The owner must be a EvvoBexFragment.
 */
final class LocationObserver<T> implements Observer<Object> {
    final int id;
    final Object owner;

    LocationObserver(final int id, final Object owner) {
        this.id = id;
        this.owner = owner;
    }

    @Override public final void onChanged(final Object o) {
        switch (this.id) {
            case 0: {
                final Location location = (Location) o;
                // The field is read from the fragment on every change, so a layout without this
                // input only skips the update.
                final TextView startInput = ((EvvoBexFragment) this.owner).startInput;
                if (startInput != null) {
                    startInput.setText(location.getName());
                }
                final TextView startInput2 = ((EvvoBexFragment) this.owner).startInput;
                if (startInput2 != null) {
                    // The location name is the single format argument of the from description.
                    startInput2.setContentDescription(((EvvoBexFragment) this.owner).requireContext().getString(R.string.haf_descr_tariffsearchscreen_tariff_from, new Object[] { location.getName() }));
                }
                return;
            }
            case 1: {
                final Location location = (Location) o;
                final TextView targetInput = ((EvvoBexFragment) this.owner).targetInput;
                if (targetInput != null) {
                    targetInput.setText(location.getName());
                }
                final TextView targetInput2 = ((EvvoBexFragment) this.owner).targetInput;
                if (targetInput2 != null) {
                    // Same as the start case, but with the to description resource.
                    targetInput2.setContentDescription(((EvvoBexFragment) this.owner).requireContext().getString(R.string.haf_descr_tariffsearchscreen_tariff_to, new Object[] { location.getName() }));
                }
                return;
            }
        }
    }
}
