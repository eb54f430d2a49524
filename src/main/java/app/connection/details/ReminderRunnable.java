/*
 * Deferred reminder update. When run, it passes its two stored flags unchanged to
 * ReminderScheduler.updateReminders, which saves the connection and sets up the requested
 * subscription and alert.
 */
package app.connection.details;

public class ReminderRunnable implements Runnable {

    public final ReminderScheduler reminders;

    public final boolean enableReminder;
    public final boolean enablePush;

    public ReminderRunnable(ReminderScheduler reminderScheduler, boolean reminder, boolean push) {
        this.reminders = reminderScheduler;
        this. enableReminder = reminder;
        this.enablePush = push;
    }

    @Override
    public void run() {
        reminders.updateReminders(enableReminder, enablePush);
    }

}
