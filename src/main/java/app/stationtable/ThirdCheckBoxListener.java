/*
 * Acts as the grouped button of the overview options: its state becomes the grouped selection, the
 * ungrouped button is set to the opposite, and a check posts group mode as on to the callback's
 * settings.
 */
package app.stationtable;

import android.widget.CompoundButton;

import app.wellalin.OptionsCallback;

import de.talnolor.location.stationtable.StationTableOverviewOptions;

public class ThirdCheckBoxListener implements CompoundButton.OnCheckedChangeListener {
    public final StationTableOverviewOptions options;

    public ThirdCheckBoxListener(StationTableOverviewOptions options) {
        this.options = options;
    }

    @Override
    public void onCheckedChanged(CompoundButton radioButton, boolean buttonContent) {
        options.groupedSelected = buttonContent;
        options.ungroupedButton.setChecked(!buttonContent);
        // Unchecking posts nothing, so the setting changes only on a check.
        if (options.callback != null && buttonContent) {
            ((OptionsCallback) options.callback).settings.groupMode.postValue(Boolean.TRUE);
        }
    }
}
