/*
 * Runs on the UI thread to finish a delivery from WeakLocationCallback. The target is read from
 * the weak reference again here, because it may have been collected after the task was posted.
 */
package app.location.lookup;

import de.talnolor.data.Location;

public class LocationDeliveryTask implements Runnable {
    public final WeakLocationCallback callback;
    public final Location location;

    public LocationDeliveryTask(WeakLocationCallback callback, Location location) {
        this.callback = callback;
        this.location = location;
    }

    @Override
    public void run() {
        Object callbackRef = this.callback.reference.get();
        // If the target is gone, the location is dropped without a call.
        if (callbackRef != null) {
            this.callback.deliver(callbackRef, this.location);
        }
    }
}
