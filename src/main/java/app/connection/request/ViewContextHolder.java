package app.connection.request;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Holds the context the views and texts of a connection are made with.
 */
public class ViewContextHolder {

    @NonNull
    public final Context context;

    public ViewContextHolder(@NonNull Context context) {
        this.context = context;
    }
}
