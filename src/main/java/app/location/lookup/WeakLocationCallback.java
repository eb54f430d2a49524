/*
 * Holds the callback target through a weak reference so that a pending lookup does not keep it
 * alive. Each found location is posted to the UI thread as a LocationDeliveryTask, which calls
 * deliver only if the target still exists.
 */
package app.location.lookup;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import app.hci.task.AppUtils;

import de.talnolor.data.Location;

import java.lang.ref.WeakReference;

public abstract class WeakLocationCallback<T> implements LocationCallback {

    @NonNull
    public final WeakReference<T> reference;

    public WeakLocationCallback(@NonNull T reference) {
        this.reference = new WeakReference<>(reference);
    }

    @Override
    public void onLocationFound(@NonNull Location location) {
        T target = reference.get();
        // This early check avoids posting to the UI thread when the target is already gone. The
        // delivery task checks again before it calls deliver.
        if (target != null) {
            AppUtils.runOnUiThread(new LocationDeliveryTask(this, location));
        }
    }

    @UiThread
    public abstract void deliver(@NonNull T reference, @NonNull Location location);
}
