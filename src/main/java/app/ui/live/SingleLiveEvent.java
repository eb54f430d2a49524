package app.ui.live;

import android.util.Log;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A live data implementation which can handle single events. Only one observer is notified of
 * posted live data events whereas old events will be discarded.
 */
public class SingleLiveEvent<T> implements EventSource<T> {

    public final MutableLiveData<T> liveData = new MutableLiveData<>();
    public final AtomicBoolean pending = new AtomicBoolean(false);

    /**
     * Adds the given observer to the internal observer list.
     *
     * @param observer observer to be added
     */
    @MainThread
    public void observe(@NonNull LifecycleOwner owner, @NonNull final Observer<T> observer) {
        // All observers added here share one pending flag, so only the first to run after a post
        // receives the event.
        if (liveData.hasActiveObservers()) {
            Log.w("SingleLiveEvent", "Multiple observers registered but only one will be notified of changes.");
        }
        // Observe the internal mutable live data
        liveData.observe(owner, new Observer<T>() {
            @Override
            public void onChanged(@Nullable T t) {
                // compareAndSet consumes the event, so a redelivery of the last value to a
                // reactivated observer finds pending false and is dropped.
                if (pending.compareAndSet(true, false)) {
                    observer.onChanged(t);
                }
            }
        });
    }

    /**
     * Posts an external object.
     *
     * @param object the value object to be posted as an event
     */
    public void post(@Nullable T object) {
        // pending is set before postValue so the observer finds it true. Several posts before
        // delivery collapse into the last value.
        pending.set(true);
        liveData.postValue(object);
    }
}
