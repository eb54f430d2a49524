package app.stationtable;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Gives the station board's view models the context their texts are read from.
 */
public class StringProvider {

    @NonNull
    public final Context context;

    public StringProvider(@NonNull Context context) {
        this.context = context;
    }
}
