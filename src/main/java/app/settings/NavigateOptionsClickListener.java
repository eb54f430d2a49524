/*
 * Handles the OK button of the navigate options dialog. A push or reminder checkbox is read only
 * when the box exists and its option was shown, and each choice read is stored as a string. If the
 * dialog has a callback, that callback is used as a ReminderScheduler for the connection of its
 * owning details fragment. Depending on the choices and on whether the reminder has expired, the
 * code shows a message, asks for user agreement, or updates the reminders directly.
 */
package app.settings;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.Toast;

import app.hci.util.HciUtilsKt;
import app.connection.details.ConnectionDetailsFragment;
import app.connection.details.ReminderRunnable;
import app.connection.details.ReminderScheduler;

import de.talnolor.common.R;

public class NavigateOptionsClickListener implements DialogInterface.OnClickListener {
    public final NavigateOptionsDialog parent;
    public final boolean pushEnabled;
    public final boolean reminderEnabled;

    public NavigateOptionsClickListener(final NavigateOptionsDialog parent, final boolean pushEnabled, final boolean reminderEnabled) {
        this.parent = parent;
        this.pushEnabled = pushEnabled;
        this.reminderEnabled = reminderEnabled;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        final CheckBox pushCheckBox = this.parent.pushCheckBox;
        final boolean pushChecked;
        // A missing or hidden option counts as unchecked, and its stored value is left unchanged.
        if (pushCheckBox != null && this.pushEnabled) {
            pushChecked = pushCheckBox.isChecked();
            // Concatenation stores "true" or "false", which isOptionEnabled reads back with
            // parseBoolean.
            this.parent.preferences.putString("NavigateOptionPush", "" + pushChecked);
        } else {
            pushChecked = false;
        }
        final CheckBox reminderCheckBox = this.parent.reminderCheckBox;
        final boolean reminderChecked;
        if (reminderCheckBox != null && this.reminderEnabled) {
            reminderChecked = reminderCheckBox.isChecked();
            this.parent.preferences.putString("NavigateOptionReminder", "" + reminderChecked);
        } else {
            reminderChecked = false;
        }
        final NavigateOptionsDialog.NavigateOptionsCallback callback = this.parent.callback;
        if (callback != null) {
            // The callback must be a ReminderScheduler, because this cast throws for any other
            // implementation.
            final ReminderScheduler scheduler = (ReminderScheduler) callback;
            final ConnectionDetailsFragment connectionDetails = scheduler.holder.owner;
            final boolean reminderExpired = connectionDetails.isReminderExpired(connectionDetails.mConnection);
            // The message appears when any option is chosen but the reminder has expired. The
            // update below still runs in that case.
            if ((pushChecked || reminderChecked) && reminderExpired) {
                Toast.makeText(connectionDetails.getContext(), connectionDetails.getString(R.string.haf_navigation_reminder_expiration_message), Toast.LENGTH_SHORT).show();
            }
            if (pushChecked && !reminderExpired) {
                // Push needs user agreement. The second runnable keeps the reminder choice and
                // turns push off.
                HciUtilsKt.runWithUserAgreement(connectionDetails.getContext(), new ReminderRunnable(scheduler, pushChecked, reminderChecked), new ReminderRunnable(scheduler, false, reminderChecked));
            }
            else {
                // This branch handles every case without a valid push request, including expired
                // reminders, and passes the chosen flags unchanged.
                scheduler.updateReminders(pushChecked, reminderChecked);
            }
        }
    }
}
