/*
 * Keeps the countdown and departure-time choices of the overview options exclusive when this
 * button changes; a check also posts countdown mode as on to the settings reached through the
 * options callback.
 */
package app.stationtable;

import android.widget.CompoundButton;

import app.wellalin.OptionsCallback;

import de.talnolor.location.stationtable.StationTableOverviewOptions;

public class FirstCheckBoxListener implements CompoundButton.OnCheckedChangeListener {
    public final StationTableOverviewOptions options;

    public FirstCheckBoxListener(StationTableOverviewOptions options) {
        this.options = options;
    }

    @Override
    public void onCheckedChanged(CompoundButton radioButton, boolean buttonContent) {
        options.countdownSelected = buttonContent;
        options.departureTimeButton.setChecked(!buttonContent);
        // Unchecking posts nothing, so the setting changes only when a button becomes checked. The
        // cast fails with ClassCastException if the callback is not an OptionsCallback.
        if (options.callback != null && buttonContent) {
            ((OptionsCallback) options.callback).settings.countdownMode.postValue(Boolean.TRUE);
        }
    }
}
