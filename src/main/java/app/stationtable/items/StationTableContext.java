package app.stationtable.items;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Holds the context used by station table items.
 */
public class StationTableContext {
    public final Context context;

    /**
     * Stores the given context unchanged.
     */
    public StationTableContext(@NonNull Context context) {
        this.context = context;
    }
}
