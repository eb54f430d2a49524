package app.location.lookup;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import de.talnolor.app.MainConfig;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;

public class LocationLookup {

    public Context context;
    /**
     * The default callback only stores the result, so lookupBlocking can return it once the task
     * has run.
     */
    public LocationCallback callback = new LocationCallback() {
        @Override
        public void onLocationFound(@NonNull Location location) {
            lastLocation = location;
        }
    };
    public Location lastLocation;

    public LocationLookup(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Asynchronously lookup location for a point. Arguments basically same as {@link #lookupBlocking(GeoPoint, int)}
     *
     * @param point    The location to lookup
     * @param mode     The mode of lookup
     * @param listener The callback to notify about results
     */
    public void requestAsync(@NonNull GeoPoint point, int mode, @NonNull LocationCallback listener) {
        startLookup(context, point, mode, listener, false);
    }

    /**
     * Try to lookup a location. Must be called off the UI thread.
     *
     * @param point A GeoPoint containing position information.
     * @param mode  location activity mode
     * @return a Location from the reverse lookup. This is a blocking call.
     */
    @WorkerThread
    @NonNull
    public Location lookupBlocking(@NonNull GeoPoint point, int mode) {
        startLookup(context, point, mode, callback, true);
        // Returns whatever the callback stored during the run. If nothing was delivered
        // synchronously, this is the previous result or null.
        return lastLocation;
    }

    public final void startLookup(Context context,
                                  @NonNull GeoPoint newPoint,
                                  int mode, @NonNull LocationCallback listener,
                                  boolean blocking) {
        Runnable task;
        // The setting defaults to true, so HCI is used unless it is explicitly turned off.
        boolean lookupWithHci = MainConfig.instance.settings.getBoolean("LOCATION_REVERSE_LOOKUP_USE_HCI", true);
        if (lookupWithHci) {
            task = new HciLookupTask(listener, newPoint, context, mode);
        } else {
            task = new GeocoderLookupTask(listener, newPoint, context, mode);
        }

        // Each async request starts its own thread, and the listener is called on that thread.
        if (!blocking) {
            new Thread(task).start();
        } else {
            task.run();
        }
    }
}
