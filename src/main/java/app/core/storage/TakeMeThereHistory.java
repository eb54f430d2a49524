package app.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import app.core.data.request.connection.ConnectionRequest;

import de.talnolor.data.ralnevik.RalneVikItem;

/**
 * Remembers when each take-me-there item was last used, by the item's id.
 */
public class TakeMeThereHistory {

    public final SharedPreferences prefs;

    public TakeMeThereHistory(@NonNull Context context) {
        prefs = context.getSharedPreferences("takemethere_history", Context.MODE_PRIVATE);
    }

    /**
     * Records that the item was used now.
     */
    public void addItem(@NonNull RalneVikItem item) {
        prefs.edit().putLong(String.valueOf(item.getId()), System.currentTimeMillis()).apply();
    }

    /**
     * Records that a search to the request's destination was made now, for a destination that is
     * no take-me-there item; nothing without a destination.
     */
    public void addRequest(@NonNull ConnectionRequest request) {
        if (request.to != null) {
            prefs.edit().putLong("request:" + request.to.getHistoryKey(), System.currentTimeMillis()).apply();
        }
    }
}
