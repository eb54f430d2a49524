/*
 * Click handler that removes the chosen stop from the search request and redraws the form, which
 * blanks the stop field.
 */
package app.trainsearch.ui;

import android.view.View;

public class ClearStopClickListener implements View.OnClickListener {
    public final TrainSearchRequestScreen screen;

    public ClearStopClickListener(final TrainSearchRequestScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(final View view) {
        screen.searchRequest.stop = null;
        screen.updateViews();
    }
}
