package app.alert.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import app.alert.model.ConnectionAlert;
import app.data.model.Connection;
import app.data.model.DateTime;
import app.hci.task.AppUtils;
import app.push.notification.ReminderReceiver;
import app.storage.PrefsStorage;
import app.storage.StorageFactory;

import connection.alert.ConnectionAlertStorage;

import de.talnolor.common.R;

/**
 * The local alerts of connections: stores them (ConnectionAlertStorage) and sets an alarm for
 * each time they remind of, which ReminderReceiver shows. The request codes of a connection's
 * alarms are kept in the store "reminderRequestCodes" under its note, so they can be cancelled.
 */
public class ReminderManager {

    public static ReminderManager instance;

    public final Context context;
    public final ConnectionAlertStorage storage;

    public ReminderManager(@NonNull Context context) {
        this.context = context.getApplicationContext();
        if (ConnectionAlertStorage.instance == null) {
            ConnectionAlertStorage.instance = new ConnectionAlertStorage();
        }
        this.storage = ConnectionAlertStorage.instance;
    }

    @NonNull
    public static synchronized ReminderManager getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new ReminderManager(context);
        }
        return instance;
    }

    public boolean hasReminder(@NonNull Connection connection) {
        return storage.hasAlert(connection);
    }

    /**
     * Stores the alert (when store is set) and sets its alarms: the departure and the arrival it
     * reminds of, each its lead time (intervalMinutes) before. Times already past are skipped.
     * Alarms of an earlier alert for the connection are replaced, unless keepExisting is set and
     * there is one. While alerts are paused (paused), the reminders come without sound.
     */
    public synchronized void schedule(@NonNull ConnectionAlert alert, boolean store, boolean keepExisting, boolean paused) {
        Connection connection = alert.connection;
        if (keepExisting && hasReminder(connection)) {
            return;
        }
        cancelAlarms(connection);
        if (store) {
            storage.storeAlert(alert);
        }
        StringBuilder codes = new StringBuilder();
        if (alert.alertOnDeparture) {
            DateTime departure = DateTime.of(connection.getPlace().getDate(), connection.getDepartureStop().getDepartureTime());
            String text = context.getString(R.string.haf_reminder_departure, connection.getDepartureStop().getLocation().getName(), departure.getFormattedTime());
            setAlarm(departure.getMillis() - alert.intervalMinutes * 60000L, connection, text, alert.alertOnSound && !paused, codes);
        }
        if (alert.alertOnArrival) {
            DateTime arrival = DateTime.of(connection.getPlace().getDate(), connection.getArrivalStop().getArrivalTime());
            String text = context.getString(R.string.haf_reminder_arrival, connection.getArrivalStop().getLocation().getName(), arrival.getFormattedTime());
            setAlarm(arrival.getMillis() - alert.intervalMinutes * 60000L, connection, text, alert.alertOnSound && !paused, codes);
        }
        requestCodes().edit().putString(connection.getNote(), codes.toString()).apply();
    }

    public synchronized void cancelReminder(@NonNull Connection connection) {
        cancelAlarms(connection);
        storage.removeAlert(connection);
    }

    public final void setAlarm(long time, @NonNull Connection connection, @NonNull String text, boolean sound, @NonNull StringBuilder codes) {
        if (time < System.currentTimeMillis()) {
            return;
        }
        int requestCode = AppUtils.nextRequestId();
        Intent intent = AppUtils.buildReminderIntent(context, connection, requestCode, 0)
                .putExtra("de.talnolor.android.notification.extra.TEXT", text)
                .putExtra("de.talnolor.android.notification.extra.TEXT_LONG", text)
                .putExtra("de.talnolor.android.notification.extra.SOUND", sound);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        codes.append(codes.length() > 0 ? "," : "").append(requestCode);
    }

    public final void cancelAlarms(@NonNull Connection connection) {
        String codes = requestCodes().getString(connection.getNote(), "");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (String code : codes.split(",")) {
            if (!code.isEmpty()) {
                int requestCode = Integer.parseInt(code);
                alarmManager.cancel(PendingIntent.getBroadcast(context, requestCode, new Intent(context, ReminderReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            }
        }
        requestCodes().edit().remove(connection.getNote()).apply();
    }

    @NonNull
    public static SharedPreferences requestCodes() {
        return ((PrefsStorage) StorageFactory.getStorage("reminderRequestCodes")).prefs;
    }
}
