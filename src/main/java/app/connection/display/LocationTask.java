package app.connection.display;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.hci.task.AppUtils;
import app.location.cache.FilterChain;
import app.location.lookup.LocationLookup;
import app.main.permission.PermissionRequester;
import app.main.progress.ProgressNotifier;
import app.realtime.DialogResultListener;
import app.settings.GpsDialog;
import location.listener.LocationListener2;
import location.sensor.GeoFix;
import location.sensor.LocationEventListener;
import location.sensor.LocationLoader;

import de.talnolor.common.R;
import de.talnolor.data.Location;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Finds the device's current position and the location there, and hands it to the listener with
 * the request code; null when there is none. Runs on a background thread: it waits for a fix (up
 * to the timeout), then looks the location up. A progress dialog and error dialogs are shown
 * unless switched off. Without location permission it asks for it and ends with null.
 */
public class LocationTask implements Runnable, LocationEventListener {

    public static final long TIMEOUT_MILLIS = 20 * 1000;

    public final Activity activity;
    @Nullable
    public final PermissionRequester permissions;
    @Nullable
    public final ProgressNotifier progress;
    public final LocationListener2 listener;
    public final int requestCode;

    public boolean cancelable = true;
    public boolean showProgress = true;
    public boolean showErrors = true;

    public volatile boolean cancelled;
    public final CountDownLatch fixLatch = new CountDownLatch(1);
    @Nullable
    public volatile GeoFix fix;
    @Nullable
    public volatile LocationError error;
    public final FilterChain filterChain = new FilterChain(this);

    public LocationTask(@NonNull Activity activity, @Nullable PermissionRequester permissions, @Nullable ProgressNotifier progress,
                        @NonNull LocationListener2 listener, int requestCode) {
        this.activity = activity;
        this.permissions = permissions;
        this.progress = progress;
        this.listener = listener;
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        Context context = activity.getApplicationContext();
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (permissions != null) {
                permissions.askPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, requestCode);
            }
            deliver(null);
            return;
        }
        if (showProgress && progress != null) {
            progress.show(R.string.haf_locating_default, cancelable, new Runnable() {
                @Override
                public void run() {
                    cancel();
                    close();
                }
            });
        }
        final LocationLoader loader = AppUtils.getLocationService(context);
        // The last known fix is taken when there is one; otherwise the task waits for updates.
        loader.createTask(new LocationLoader.LoadListener() {
            @Override
            public void onLocationLoaded(@Nullable GeoFix point) {
                if (point != null) {
                    onLocation(point);
                } else if (fixLatch.getCount() > 0) {
                    loader.subscribe(filterChain);
                }
            }
        }).run();
        try {
            fixLatch.await(TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            cancelled = true;
        } finally {
            loader.unsubscribe(filterChain);
        }
        Location location = null;
        GeoFix found = fix;
        if (!cancelled && found != null) {
            location = lookUp(context, found);
        }
        close();
        if (cancelled) {
            return;
        }
        if (location == null && showErrors) {
            showError(error);
        }
        deliver(location);
    }

    /**
     * The location at the fix, as a current position; the lookup answers on the UI thread, so it
     * is waited for here (up to the timeout). Null when none came.
     */
    @Nullable
    public static Location lookUp(@NonNull Context context, @NonNull GeoFix found) {
        CountDownLatch done = new CountDownLatch(1);
        Location[] location = new Location[1];
        new LocationLookup(context).requestAsync(found.getPoint(), 98, result -> {
            location[0] = result;
            done.countDown();
        });
        try {
            done.await(TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            return null;
        }
        return location[0];
    }

    public void deliver(@Nullable Location location) {
        if (!cancelled) {
            listener.onLocationResult(location, requestCode);
        }
    }

    public void cancel() {
        cancelled = true;
        fixLatch.countDown();
    }

    /**
     * Takes the progress dialog down.
     */
    public void close() {
        if (progress != null) {
            progress.hide();
        }
    }

    /**
     * Without a provider the user is asked to switch location services on; otherwise told that no
     * position was found.
     */
    public void showError(@Nullable final LocationError reason) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                int message = reason == LocationError.ERR_NO_PROVIDER ? R.string.haf_gps_off_hint : R.string.haf_gps_not_found;
                new GpsDialog(activity, new DialogResultListener() {
                    @Override
                    public void onResult(boolean confirmed, int dialogId) {
                        if (confirmed) {
                            try {
                                activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }, R.string.haf_gps_off_title, message, requestCode, R.string.haf_settings, R.string.haf_cancel).dialog.show();
            }
        });
    }

    @Override
    public void onLocation(GeoFix point) {
        fix = point;
        fixLatch.countDown();
    }

    @Override
    public void onError(LocationError error) {
        this.error = error;
        fixLatch.countDown();
    }

    @Override
    public void onComplete() {
    }
}
