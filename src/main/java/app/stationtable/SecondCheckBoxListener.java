/*
 * Acts as the counterpart of the countdown button: checking it clears the countdown selection,
 * unchecks the countdown button and posts countdown mode as off to the callback's settings.
 */
package app.stationtable;

import android.widget.CompoundButton;

import app.wellalin.OptionsCallback;

import de.talnolor.location.stationtable.StationTableOverviewOptions;

public class SecondCheckBoxListener implements CompoundButton.OnCheckedChangeListener {
    public final StationTableOverviewOptions options;

    public SecondCheckBoxListener(StationTableOverviewOptions options) {
        this.options = options;
    }

    @Override
    public void onCheckedChanged(CompoundButton radioButton, boolean buttonContent) {
        options.countdownSelected = !buttonContent;
        options.countdownButton.setChecked(!buttonContent);
        // Only a check writes the setting. The cast throws ClassCastException if the callback is
        // another type.
        if (options.callback != null && buttonContent) {
            ((OptionsCallback) options.callback).settings.countdownMode.postValue(Boolean.FALSE);
        }
    }
}
