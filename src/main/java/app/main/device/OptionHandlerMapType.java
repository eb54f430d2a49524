package app.main.device;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Storage for map options, built from the host context. The RalneVik editor keeps one; nothing
 * reads it yet.
 */
public class OptionHandlerMapType {

    @NonNull
    public final Context context;

    public OptionHandlerMapType(@NonNull Context context) {
        this.context = context;
    }
}
