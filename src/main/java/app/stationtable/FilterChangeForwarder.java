/*
 * Relays an integer value change to the options view's selection-changed listener, and does
 * nothing while no listener is set.
 */
package app.stationtable;

import app.ui.helpers.ValueListener;

import de.talnolor.location.stationtable.StationTableOverviewOptions;

public class FilterChangeForwarder implements ValueListener {
    public final StationTableOverviewOptions options;

    public FilterChangeForwarder(StationTableOverviewOptions options) {
        this.options = options;
    }

    @Override
    public void onValueChanged(int value) {
        // The listener is read on every call, so one set after this object was built is still
        // reached.
        if (options.selectionChangedListener != null) {
            options.selectionChangedListener.onValueChanged(value);
        }
    }
}
