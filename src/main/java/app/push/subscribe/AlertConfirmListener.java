/*
 * Dialog listener that cancels the reminders of the alert's connection and then tells the screen
 * to stop loading.
 */
package app.push.subscribe;

import android.content.DialogInterface;

import app.alert.model.ConnectionAlert;
import app.alert.reminder.ReminderManager;

/**
 * Confirms removing the local reminders of a connection, then refreshes the list.
 */
public class AlertConfirmListener implements DialogInterface.OnClickListener {

    public final SubscriptionsScreen screen;
    public final ConnectionAlert alert;

    public AlertConfirmListener(SubscriptionsScreen subscriptionsScreen, ConnectionAlert alert) {
        this.screen = subscriptionsScreen;
        this.alert = alert;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is not checked, so any button this listener is set on cancels the reminders.
        ReminderManager.getInstance(screen.requireContext()).cancelReminder(alert.connection);
        screen.stopLoading();
    }
}
