package app.garbenix;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * The offline data a station board is searched in, reached through the application context.
 */
public class LocalSearchSource {

    @NonNull
    public final Context context;

    public LocalSearchSource(@NonNull Context context) {
        this.context = context.getApplicationContext();
    }
}
