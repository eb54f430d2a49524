/*
 * Lets the user pick a new start for a subscription's interval. A click opens a date-time picker
 * seeded with the current start, and the chosen value is stored on the edit screen's subscription.
 */
package app.push.subscribe;

import android.view.View;

import app.data.model.DateTime;
import app.main.AppConfig;
import app.core.datetime.DateSelectionCallback;
import app.settings.DateTimePickerDialogFragment;

public class IntervalClickListener implements View.OnClickListener {
    public final SubscriptionEditScreen screen;

    public IntervalClickListener(SubscriptionEditScreen subscriptionEditScreen) {
        screen = subscriptionEditScreen;
    }

    @Override
    public void onClick(View v) {

        DateTimePickerDialogFragment dialog = new DateTimePickerDialogFragment(screen, new DateSelectionCallback() {
            @Override
            public void onDateSelected(DateTime dateTime, boolean aktuell) {
                // The bounds passed along are the configured maximum interval and the
                // PUSH_MIN_INTERVALL_MINUTES setting, 5 by default. The views are refreshed
                // afterwards so the result shows.
                screen.subscription.setIntervalStart(dateTime, AppConfig.sharedInstance.getPushMaxIntervalMinutes(), AppConfig.sharedInstance.settings.getInt("PUSH_MIN_INTERVALL_MINUTES", 5));
                screen.refreshViews();
            }
        }, screen.subscription.getIntervalStart(), false);


        screen.appContext.getPageHost().showPage(dialog);

    }

}
