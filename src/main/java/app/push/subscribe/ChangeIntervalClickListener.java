/*
 * Lets the user pick a new end for a subscription's interval. A click opens a date-time picker
 * seeded with the current end, and the chosen value is written back to the edit screen's
 * subscription before the screen redraws.
 */
package app.push.subscribe;

import android.view.View;

import app.data.model.DateTime;
import app.main.AppConfig;
import app.core.datetime.DateSelectionCallback;
import app.settings.DateTimePickerDialogFragment;

public class ChangeIntervalClickListener implements View.OnClickListener {

    public final SubscriptionEditScreen screen;

    public ChangeIntervalClickListener(SubscriptionEditScreen subscriptionEditScreen) {
        screen = subscriptionEditScreen;
    }

    @Override
    public void onClick(View v) {

        DateTimePickerDialogFragment dialog = new DateTimePickerDialogFragment(screen, new DateSelectionCallback() {
            @Override
            public void onDateSelected(DateTime dateTime, boolean aktuell) {
                // The maximum comes from AppConfig and the minimum from the
                // PUSH_MIN_INTERVALL_MINUTES setting, which is 5 when unset. refreshViews follows
                // so that the new end is shown.
                screen.subscription.setIntervalEnd(dateTime, AppConfig.sharedInstance.getPushMaxIntervalMinutes(), AppConfig.sharedInstance.settings.getInt("PUSH_MIN_INTERVALL_MINUTES", 5));
                screen.refreshViews();
            }
        }, screen.subscription.getIntervalEnd(), false);
        screen.appContext.getPageHost().showPage(dialog);


    }
}
