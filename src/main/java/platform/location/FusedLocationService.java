/*
 * Supplies location fixes from the fused location provider of Google Play services in two ways:
 * one-shot tasks that report the last known location, and subscribers that report the last known
 * location and then request continuous updates. Each subscriber wraps its update callback in a
 * proxy that holds it weakly, and shares a running flag between start, stop and the asynchronous
 * last-location result, so a result arriving after stop is dropped. Task results are handled on
 * the main thread.
 */
package platform.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;

import androidx.annotation.NonNull;

import location.sensor.CachedLocation;
import location.sensor.LocationEventListener;
import location.sensor.LocationLoader;
import app.location.cache.FilterChain;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * {@link LocationLoader} impl for Looking up your current position via Google Services (see {@link FusedLocationProviderClient})
 *
 * @see LocationLoader
 */
public class FusedLocationService extends LocationLoader {

    @SuppressLint("StaticFieldLeak")
    public static FusedLocationService instance;

    /**
     * get singleton instance
     *
     * @param context caller context
     * @return shared instance
     */
    @NonNull
    public static FusedLocationService getInstance(@NonNull Context context) {
        // Stores the application context, so the singleton does not keep the caller's context; the
        // class lock lets only one instance be created.
        context = context.getApplicationContext();
        synchronized (FusedLocationService.class) {
            if (instance == null) {
                instance = new FusedLocationService(context);
            }
        }
        return instance;
    }

    @NonNull
    public FusedLocationProviderClient fusedClient;

    public FusedLocationService(@NonNull Context context) {
        super(context);
        fusedClient = LocationServices.getFusedLocationProviderClient(context);
    }

    @Override
    @SuppressLint("MissingPermission")
    @NonNull
    public LocationLoader.LocationTask createTask(@NonNull LoadListener listener) {
        return new LocationLoader.LocationTask(listener) {

            @Override
            public void run() {
                // When the provider is unavailable the task completes with null at once; otherwise
                // it completes on the main thread with the last known location, or null if the
                // lookup fails or has none.
                if (!isAvailable()) {
                    complete(null);
                } else {
                    Task<Location> task = fusedClient.getLastLocation();
                    task.addOnCompleteListener(TaskExecutors.MAIN_THREAD, new OnCompleteListener<Location>() {
                        @Override
                        public void onComplete(@NonNull Task<Location> task) {
                            if (task.isSuccessful() && task.getResult() != null) {
                                complete(new CachedLocation(task.getResult()));
                            } else {
                                complete(null);
                            }
                        }
                    });
                }
            }
        };
    }

    @Override
    public LocationLoader.LocationSubscriber createSubscriber(FilterChain filterChain) {
        return new FusedLocationUpdater(filterChain);
    }

    public class FusedLocationUpdater extends LocationLoader.LocationSubscriber {
        public LocationCallback fusedCallback;
        public LocationCallback callbackProxy;
        public LocationRequest locationRequest;
        public final AtomicBoolean running = new AtomicBoolean(false);

        public FusedLocationUpdater(FilterChain filterChain) {
            super(filterChain);

            fusedCallback = new LocationCallback() {
                @Override
                public void onLocationAvailability(LocationAvailability locationAvailability) {
                    super.onLocationAvailability(locationAvailability);
                    // An unavailability report fails the subscription with ERR_NO_PROVIDER when no
                    // provider exists and with ERR_NOT_AVAILABLE otherwise.
                    if (!locationAvailability.isLocationAvailable()) {
                        LocationEventListener.LocationError loc;

                        if (!hasProvider()) {
                            loc = LocationEventListener.LocationError.ERR_NO_PROVIDER;
                        } else {
                            loc = LocationEventListener.LocationError.ERR_NOT_AVAILABLE;
                        }

                        fail(loc);
                    } else {
                        // When availability returns for a chain with a positive limit, the last
                        // fix is repeated to the chain's callback directly.
                        if (filterChain.limit > 0 && lastFix != null) {
                            //repeat last position:
                            filterChain.callback.onLocation(lastFix);
                        }
                    }
                }

                @Override
                public void onLocationResult(LocationResult locationResult) {
                    super.onLocationResult(locationResult);
                    // Only the newest location of each result batch is delivered.
                    if (locationResult.getLastLocation() != null) {
                        deliver(new CachedLocation(locationResult.getLastLocation()));
                    }
                }
            };

            // The fused client is given only the proxy; the updater holds fusedCallback strongly,
            // so updates reach it while the updater is alive and the proxy forwards nothing once
            // it has been collected.
            callbackProxy = new FusedLocationCallbackProxy(fusedCallback);

            locationRequest = new LocationRequest();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // A positive limit sets both the normal and the fastest update interval in
            // milliseconds, so a limit of 5000 asks for updates every 5 seconds; otherwise updates
            // come every 3 seconds and at most once a second.
            if (filterChain.limit > 0) {
                locationRequest.setInterval(filterChain.limit);
                locationRequest.setFastestInterval(filterChain.limit);
            } else {
                //default values:
                locationRequest.setInterval(3 * 1000);
                locationRequest.setFastestInterval(1 * 1000);
            }

        }

        @Override
        public void stop() {
            synchronized (running) {
                // Here true marks the updater as stopped, so a last-location result still pending
                // is ignored by onLastLocation.
                running.set(true);
                fusedClient.removeLocationUpdates(callbackProxy);
            }
        }

        @Override
        @SuppressLint("MissingPermission")
        public void start() {
            synchronized (running) {
                // false marks it as started, letting onLastLocation act on the result; start, stop
                // and that result share the running lock.
                running.set(false);
                Task<Location> lastFix = fusedClient.getLastLocation();
                lastFix.addOnCompleteListener(TaskExecutors.MAIN_THREAD, this::onLastLocation);
                // A failed last-location lookup fails the subscription, choosing the error the
                // same way as the availability callback.
                lastFix.addOnFailureListener(TaskExecutors.MAIN_THREAD, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        if (!hasProvider()) {
                            fail(LocationEventListener.LocationError.ERR_NO_PROVIDER);
                        } else {
                            fail(LocationEventListener.LocationError.ERR_NOT_AVAILABLE);
                        }
                    }
                });
            }
        }

        public void onLastLocation(Task<Location> tsk) {
            synchronized (running) {
                if (running.get()) {
                    //delivering is no longer relevant
                } else {
                    boolean deliveryHandled = false;
                    if (tsk.isSuccessful() && tsk.getResult() != null) {
                        deliveryHandled = deliver(new CachedLocation(tsk.getResult()));
                    }

                    // Continuous updates are requested when the last fix was missing or deliver
                    // returned false, and always when the chain has a positive limit.
                    if (!deliveryHandled || filterChain.limit > 0) {
                        fusedClient.requestLocationUpdates(locationRequest, callbackProxy, null);
                    }
                }
            }
        }
    }


    /**
     * forwards callbacks to a weakly referenced delegate
     */
    public static class FusedLocationCallbackProxy extends LocationCallback {

        /**
         * Weak, so the registration held by the fused client does not keep the callback and its
         * updater alive.
         */
        public final WeakReference<LocationCallback> delegate;

        public FusedLocationCallbackProxy(LocationCallback delegate) {
            this.delegate = new WeakReference<>(delegate);
        }

        @Override
        public void onLocationAvailability(LocationAvailability locationAvailability) {
            LocationCallback fc = delegate.get();
            if (fc != null) {
                fc.onLocationAvailability(locationAvailability);
            }
        }

        @Override
        public void onLocationResult(LocationResult locationResult) {
            LocationCallback fc = delegate.get();
            if (fc != null) {
                fc.onLocationResult(locationResult);
            }
        }
    }
}
