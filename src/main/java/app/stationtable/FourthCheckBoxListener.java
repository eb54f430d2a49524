/*
 * Acts as the counterpart of the grouped button: checking it clears the grouped selection,
 * unchecks the grouped button and posts group mode as off to the callback's settings.
 */
package app.stationtable;

import android.widget.CompoundButton;

import app.wellalin.OptionsCallback;

import de.talnolor.location.stationtable.StationTableOverviewOptions;

public class FourthCheckBoxListener implements CompoundButton.OnCheckedChangeListener {
    public final StationTableOverviewOptions options;

    public FourthCheckBoxListener(StationTableOverviewOptions options) {
        this.options = options;
    }

    @Override
    public void onCheckedChanged(CompoundButton radioButton, boolean buttonContent) {
        // The selection is the inverse of this button's state, so unchecking it marks grouped as
        // selected, while the setting is left alone.
        options.groupedSelected = !buttonContent;
        options.groupedButton.setChecked(!buttonContent);
        if (options.callback != null && buttonContent) {
            ((OptionsCallback) options.callback).settings.groupMode.postValue(Boolean.FALSE);
        }
    }
}
