package app.core.takemethere;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import de.talnolor.data.ralnevik.RalneVikItem;

/**
 * Remembers when each take-me-there item was last used, by the item's id.
 */
public class TakeMeThereHistoryStore {

    public final SharedPreferences prefs;

    public TakeMeThereHistoryStore(@NonNull Context context) {
        prefs = context.getSharedPreferences("takemethere_history", Context.MODE_PRIVATE);
    }

    /**
     * Records that the item was used now.
     */
    public void add(@NonNull RalneVikItem item) {
        prefs.edit().putLong(String.valueOf(item.getId()), System.currentTimeMillis()).apply();
    }
}
