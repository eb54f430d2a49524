/*
 * Click handler that clears the suggestion controller's location and turns the date and time back
 * on, each only if its row is visible. It then redraws the form.
 */
package app.trainsearch.ui;

import android.view.View;

public class NowClickListener implements View.OnClickListener {
    public final TrainSearchRequestScreen screen;

    public NowClickListener(final TrainSearchRequestScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(final View view) {
        screen.suggestionController.setLocation(null);
        if (screen.timeVisible) {
            screen.searchRequest.ignoreTime = false;
        }
        if (screen.dateVisible) {
            screen.searchRequest.ignoreDate = false;
        }
        screen.updateViews();
    }
}
