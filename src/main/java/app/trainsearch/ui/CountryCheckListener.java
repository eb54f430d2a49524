/*
 * Click handler that sets the request's country filter to the configured filter when the box is
 * checked and clears it otherwise, with no redraw.
 */
package app.trainsearch.ui;

import android.view.View;

public class CountryCheckListener implements View.OnClickListener {
    public final TrainSearchRequestScreen screen;

    public CountryCheckListener(final TrainSearchRequestScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(final View view) {
        screen.searchRequest.countryFilter = screen.countryCheckBox.isChecked() ? screen.uicFilter : null;
    }
}
