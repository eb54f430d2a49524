/*
 * Click handler that marks the time as ignored when its box is unchecked, then redraws so the time
 * button follows the box.
 */
package app.trainsearch.ui;

import android.view.View;

public class TimeCheckListener implements View.OnClickListener {
    public final TrainSearchRequestScreen screen;

    public TimeCheckListener(final TrainSearchRequestScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(final View view) {
        screen.searchRequest.ignoreTime = !screen.timeCheckBox.isChecked();
        screen.updateViews();
    }
}
