package connection.alert;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.data.request.connection.ConnectionRequest;
import app.data.PushSubscription;
import app.data.model.ActivePushSubscription;
import app.data.model.Connection;
import app.data.model.DateTime;
import app.data.subscription.JsonPushSubscription;
import app.hci.util.HciUtilsKt;
import app.request.task.ConnectionListItem;
import app.storage.EntryStore;
import app.storage.PrefsStorage;
import app.storage.StorageFactory;

import de.talnolor.data.TalnolorDataTypes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Storage layer for the push alerts sent to the push server, keyed by the id the server gave
 * each. An alert is kept as JSON in "pushSubscriptions", its connection in the entry store
 * "pushConnections", both under that id. The store "push" holds the global pause flag and the
 * entry count of the line-push session. All access goes through the class lock.
 */
public class PushStorage {

    /**
     * Saves the alert under the push id, replacing any alert stored under it, and gives the alert
     * that id.
     */
    public static synchronized void saveItem(@NonNull Context context, @NonNull String pushId, @NonNull PushSubscription item) {
        item.id = pushId;
        JSONObject json = new JSONObject();
        try {
            if (item instanceof JsonPushSubscription) {
                JsonPushSubscription jsonItem = (JsonPushSubscription) item;
                json.put("kind", "json");
                json.put("state", jsonItem.state);
                json.put("json", jsonItem.json);
                json.put("subDescription", jsonItem.subDescription);
            } else {
                json.put("kind", "active");
                json.put("state", ((ActivePushSubscription) item).state);
            }
            json.put("title", item.getTitle());
            if (item.request != null) {
                json.put("request", item.request.serialize());
            }
            JSONArray channelIds = new JSONArray();
            for (String channelId : item.channelIds) {
                channelIds.put(channelId);
            }
            json.put("channelIds", channelIds);
            json.put("leadTime", item.leadTimeMinutes);
            json.put("delay", item.delayMinutes);
            json.put("monitorFlags", item.monitorFlags);
            if (item.weekdays != null) {
                JSONArray weekdays = new JSONArray();
                for (boolean day : item.weekdays) {
                    weekdays.put(day);
                }
                json.put("weekdays", weekdays);
            }
            json.put("muted", item.muted);
            if (item.snoozeUntil != null) {
                json.put("snoozeUntil", item.snoozeUntil.getMillis());
            }
            json.put("summary", item.summary);
            if (item.connection != null) {
                // The checksums find the alert again from a connection (getStoredChannel) or from
                // its any-day checksum (hasSubscription).
                json.put("checksum", item.connection.getNote());
                json.put("checksumAnyDay", HciUtilsKt.computeChecksum(item.connection, TalnolorDataTypes.ConnectionChecksumType.ANYDAY));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        subscriptions().edit().putString(pushId, json.toString()).apply();
        EntryStore connections = new EntryStore("pushConnections");
        connections.remove(pushId);
        if (item.connection != null) {
            connections.save(new EntryStore.StoredEntry(pushId, item.connection, null, item.request));
        }
    }

    /**
     * The alert stored under the push id, or null when there is none.
     */
    @Nullable
    public static synchronized PushSubscription loadStoredChannel(@NonNull Context context, @Nullable String pushId) {
        String stored = pushId == null ? null : subscriptions().getString(pushId, null);
        if (stored == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(stored);
            ConnectionRequest request = json.has("request") ? ConnectionListItem.deserialize(ConnectionRequest.class, json.getString("request")) : null;
            PushSubscription item;
            if ("json".equals(json.getString("kind"))) {
                item = new JsonPushSubscription(json.optString("state", null), json.optString("json", ""), request, json.optString("subDescription", null), json.optString("title", null));
            } else {
                ActivePushSubscription active = new ActivePushSubscription(pushId);
                active.state = json.optString("state", null);
                active.request = request;
                item = active;
            }
            item.id = pushId;
            JSONArray channelIds = json.getJSONArray("channelIds");
            for (int i = 0; i < channelIds.length(); i++) {
                item.channelIds.add(channelIds.getString(i));
            }
            item.leadTimeMinutes = json.getInt("leadTime");
            item.delayMinutes = json.getInt("delay");
            item.monitorFlags = json.optString("monitorFlags", null);
            JSONArray weekdays = json.optJSONArray("weekdays");
            if (weekdays != null) {
                item.weekdays = new boolean[weekdays.length()];
                for (int i = 0; i < weekdays.length(); i++) {
                    item.weekdays[i] = weekdays.getBoolean(i);
                }
            }
            item.muted = json.getBoolean("muted");
            if (json.has("snoozeUntil")) {
                item.snoozeUntil = new DateTime();
                item.snoozeUntil.setMillis(json.getLong("snoozeUntil"));
            }
            item.summary = json.optString("summary", null);
            EntryStore.StoredEntry connection = new EntryStore("pushConnections").load(pushId);
            if (connection != null) {
                item.connection = connection.connection;
            }
            return item;
        } catch (JSONException e) {
            return null;
        }
    }

    public static synchronized void deleteItem(@NonNull Context context, @NonNull String pushId) {
        subscriptions().edit().remove(pushId).apply();
        new EntryStore("pushConnections").remove(pushId);
    }

    /**
     * The push id of the alert stored for this connection, or null when there is none.
     */
    @Nullable
    public static synchronized String getStoredChannel(@NonNull Context context, @Nullable Connection connection) {
        return connection == null ? null : findId("checksum", connection.getNote());
    }

    /**
     * Whether an alert is stored for a connection with this any-day checksum.
     */
    public static synchronized boolean hasSubscription(@NonNull Context context, @Nullable String checksumAnyDay) {
        return checksumAnyDay != null && findId("checksumAnyDay", checksumAnyDay) != null;
    }

    /**
     * Keeps the number of entries of the line-push session.
     */
    public static synchronized void saveEntryCount(int count) {
        ((PrefsStorage) StorageFactory.getStorage("push")).prefs.edit().putString("ENTRY_COUNT", String.valueOf(count)).apply();
    }

    /**
     * The push ids of all stored alerts.
     */
    @NonNull
    public static synchronized List<String> getIds() {
        // The store's version marker (":data_version") is no alert.
        List<String> ids = new ArrayList<>(subscriptions().getAll().keySet());
        ids.remove(":data_version");
        return ids;
    }

    @Nullable
    public static String findId(@NonNull String key, @Nullable String value) {
        if (value == null) {
            return null;
        }
        for (Map.Entry<String, ?> entry : subscriptions().getAll().entrySet()) {
            try {
                if (value.equals(new JSONObject(String.valueOf(entry.getValue())).optString(key, null))) {
                    return entry.getKey();
                }
            } catch (JSONException ignored) {
            }
        }
        return null;
    }

    @NonNull
    public static SharedPreferences subscriptions() {
        return ((PrefsStorage) StorageFactory.getStorage("pushSubscriptions")).prefs;
    }
}
