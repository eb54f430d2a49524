package app.alert.model;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.data.request.connection.ConnectionRequest;
import app.data.model.Connection;

import de.talnolor.common.R;

/**
 * A local alert for one connection: what this device reminds of (departure, changes, arrival,
 * …) and how. Stored by ConnectionAlertStorage as its values joined with "#=#" (see storeAlert)
 * and scheduled by ReminderManager.
 */
public class ConnectionAlert {

    /**
     * What an alert is for.
     */
    public enum AlertType {
        /** a reminder of the connection's departure and arrival */
        CONNECTION_REMINDER
    }

    public Connection connection;
    /** the request the connection came from */
    @Nullable
    public ConnectionRequest listItem;
    /** the name of the alert's type */
    public String request;
    public boolean alertOnArrival;
    public boolean alertOnDeparture;
    public boolean alertOnChange;
    public boolean alertOnDelay;
    public boolean alertOnPlatform;
    public int delayMinutes;
    public boolean alertOnCancel;
    public boolean alertOnPushed;
    public boolean alertOnSound;
    public int repeatCount;
    public boolean vibrate;
    /** how long before the time alerted of the reminder comes */
    public int intervalMinutes;
    public boolean notify;
    public boolean persistent;
    public int priority;
    public boolean silent;
    public int timeoutMinutes;

    /**
     * An alert from its stored values, in the order storeAlert writes them: the type's name
     * first. Values missing at the end keep their defaults, so the type name alone gives an alert
     * that reminds of nothing yet.
     */
    public ConnectionAlert(Connection connection, @Nullable ConnectionRequest listItem, @NonNull String stored) {
        this.connection = connection;
        this.listItem = listItem;
        String[] values = stored.split("#=#", -1);
        request = values[0];
        alertOnArrival = flag(values, 1);
        alertOnDeparture = flag(values, 2);
        alertOnChange = flag(values, 3);
        alertOnDelay = flag(values, 4);
        alertOnPlatform = flag(values, 5);
        delayMinutes = number(values, 6);
        alertOnCancel = flag(values, 7);
        alertOnPushed = flag(values, 8);
        alertOnSound = flag(values, 9);
        repeatCount = number(values, 10);
        vibrate = flag(values, 11);
        intervalMinutes = number(values, 12);
        notify = flag(values, 13);
        persistent = flag(values, 14);
        priority = number(values, 15);
        silent = flag(values, 16);
        timeoutMinutes = number(values, 17);
    }

    public static boolean flag(@NonNull String[] values, int index) {
        return index < values.length && "1".equals(values[index]);
    }

    public static int number(@NonNull String[] values, int index) {
        return index < values.length ? Integer.parseInt(values[index]) : 0;
    }

    /**
     * The alert of the given type with the defaults: reminders of departure and arrival, the
     * default push lead time before them, with sound.
     */
    @NonNull
    public static ConnectionAlert create(@NonNull Context context, @NonNull Connection connection, @Nullable ConnectionRequest source, @NonNull AlertType type) {
        ConnectionAlert alert = new ConnectionAlert(connection, source, type.name());
        alert.alertOnDeparture = true;
        alert.alertOnArrival = true;
        alert.alertOnSound = true;
        alert.notify = true;
        alert.intervalMinutes = context.getResources().getInteger(R.integer.haf_push_lead_time_minutes_default);
        return alert;
    }
}
