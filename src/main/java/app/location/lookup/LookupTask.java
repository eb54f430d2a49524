/*
 * Base for reverse-lookup runnables, holding the listener to notify, the point to resolve, an
 * application context and the lookup mode.
 */
package app.location.lookup;

import android.content.Context;

import androidx.annotation.NonNull;

import de.talnolor.data.GeoPoint;

public abstract class LookupTask implements Runnable {

    @NonNull
    public final LocationCallback listener;

    @NonNull
    public final GeoPoint point;

    public final Context appContext;

    // 98 marks a lookup of the current position
    public final int mode;

    public LookupTask(@NonNull LocationCallback listener, @NonNull GeoPoint point, Context context, int mode) {
        this.listener = listener;
        this.point = point;
        // Keeping only the application context means a task running on a background thread does
        // not hold on to the caller's activity.
        this.appContext = context.getApplicationContext();
        this.mode = mode;
    }
}
