/*
 * Persists connection alerts in three stores that share one key, the connection's note: the
 * connection entry, a string holding the alert's request and flags, and the serialized list item.
 * storeAlert writes all three (the list item only when present), loadAlert needs the first two to
 * rebuild a ConnectionAlert, and removeAlert clears all three under both the note and the
 * connection's reconstruction key.
 */
package connection.alert;

import app.data.model.Connection;
import app.request.task.ConnectionListItem;
import app.core.data.request.connection.ConnectionRequest;
import app.alert.model.ConnectionAlert;
import app.storage.EntryStore;
import app.storage.PreferenceStore;
import app.storage.StorageFactory;

/**
 * Storage Layer for connection alerts
 */
public class ConnectionAlertStorage {

    public static ConnectionAlertStorage instance;

    /**
     * All three stores are keyed by the connection's note, so entries with the same key in each
     * store belong to one alert.
     */
    public final PreferenceStore alerts;
    public final EntryStore connections;
    public final PreferenceStore requestParams;

    public ConnectionAlertStorage() {
        this.alerts = StorageFactory.getStorage("connectionAlertStorage_alerts");
        this.connections = new EntryStore("connectionAlertStorage_connection");

        this.requestParams = StorageFactory.getStorage("connectionAlertStorage_reqParams");
    }

    /**
     * check, whether given connection has an alert stored;
     *
     * @param connection connection to search for
     * @return {@code true} when there is an alert for the given connection
     */
    public boolean hasAlert(Connection connection) {
        return connection != null && alerts.contains(connection.getNote());
    }

    /**
     * Returns null for a null key and whenever the connection entry or the alert string is
     * missing; the stored list item is read back as a ConnectionRequest and handed on with them.
     */
    public final ConnectionAlert loadAlert(String key) {
        if (key == null) {
            return null;
        }
        EntryStore.StoredEntry connection = this.connections.load(key);
        String strAlert = alerts.getString(key);
        if (connection == null || strAlert == null) {
            return null;
        }

        ConnectionRequest tmpParams = ConnectionListItem.deserialize(ConnectionRequest.class, requestParams.getString(key));

        return new ConnectionAlert(connection.connection, tmpParams, strAlert);
    }

    /**
     * remove an alert for a given connection
     *
     * @param connection connection to remove alert for
     */
    public void removeAlert(Connection connection) {
        String key = connection.getNote();
        this.connections.remove(key);
        alerts.remove(key);
        requestParams.remove(key);

        // The same three stores are also cleared under the reconstruction key, so entries saved
        // under that key go as well.
        String keyNext = connection.getReconstructionKey();
        this.connections.remove(keyNext);
        alerts.remove(keyNext);
        requestParams.remove(keyNext);
    }

    /**
     * The connection's note becomes the key for every store, so two alerts whose connections share
     * a note overwrite each other.
     */
    public void storeAlert(ConnectionAlert alert) {
        if (alert.connection == null) {
            throw new IllegalArgumentException("Connection in ConnectionAlert must not be null");
        }

        String key = alert.connection.getNote();
        connections.save(new EntryStore.StoredEntry(key, alert.connection, null, alert.listItem));

        String[] values = {
                alert.request.toString(),
                alert.alertOnArrival ? "1" : "0",
                alert.alertOnDeparture ? "1" : "0",
                alert.alertOnChange ? "1" : "0",
                alert.alertOnDelay ? "1" : "0",
                alert.alertOnPlatform ? "1" : "0",
                String.valueOf(alert.delayMinutes),
                alert.alertOnCancel ? "1" : "0",
                alert.alertOnPushed ? "1" : "0",
                alert.alertOnSound ? "1" : "0",
                String.valueOf(alert.repeatCount),
                alert.vibrate ? "1" : "0",
                String.valueOf(alert.intervalMinutes),
                alert.notify ? "1" : "0",
                alert.persistent ? "1" : "0",
                String.valueOf(alert.priority),
                alert.silent ? "1" : "0",
                String.valueOf(alert.timeoutMinutes)
        };
        // values are joined with "#=#", no separator while the result is still empty
        String val = "";
        // For a request printed as R with arrival on and departure off, the loop yields "R", then
        // "R#=#1", then "R#=#1#=#0", and so on through all eighteen values in this fixed order.
        for (String value : values) {
            if (val.length() > 0) {
                val = val + "#=#";
            }
            val = val + value;
        }
        alerts.putString(key, val);

        // Without a list item no request parameters are written, and any stored earlier under this
        // key stay in place.
        if (alert.listItem != null) {
            requestParams.putString(key, alert.listItem.serialize());
        }
    }
}
