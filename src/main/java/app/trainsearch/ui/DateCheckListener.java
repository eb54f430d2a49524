/*
 * Click handler that marks the date as ignored when its box is unchecked, then redraws so the date
 * button follows the box.
 */
package app.trainsearch.ui;

import android.view.View;

public class DateCheckListener implements View.OnClickListener {
    public final TrainSearchRequestScreen screen;

    public DateCheckListener(final TrainSearchRequestScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(final View view) {
        screen.searchRequest.ignoreDate = !screen.dateCheckBox.isChecked();
        screen.updateViews();
    }
}
