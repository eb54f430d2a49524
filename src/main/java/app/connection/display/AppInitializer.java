package app.connection.display;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * The handle through which the offline timetable engine is queried (location lookups, stored
 * station boards). It keeps the application context, never an activity, so it may outlive the
 * screen that created it.
 */
public class AppInitializer {

    @NonNull
    public final Context context;

    public AppInitializer(@NonNull Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }
}
