package app.connection.display;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.hci.task.AppUtils;
import app.location.lookup.LocationCallback;
import app.location.lookup.LocationLookup;
import app.main.permission.PermissionRequester;
import app.main.progress.ProgressNotifier;

import de.talnolor.android.R;
import de.talnolor.data.Location;

import location.listener.LocationListener2;
import location.sensor.GeoFix;
import location.sensor.LocationLoader;

/**
 * Finds the user's current position as a Location (type 98 lookup of the current fix) and hands
 * it to the listener with the request code; null when there is no position. Without the location
 * permission it asks the permission requester for it and reports null. While it runs, an optional
 * progress dialog is shown; cancelling that dialog cancels the task.
 */
public class LocationTask implements Runnable {

    public static final int PERMISSION_REQUEST_CODE = 8801;

    public final Activity activity;
    @Nullable
    public final PermissionRequester permissions;
    @Nullable
    public final ProgressNotifier progress;
    public final LocationListener2 listener;
    public final int requestCode;
    public boolean cancelable = true;
    public boolean showDialog = true;
    public volatile boolean cancelled;

    public LocationTask(Activity activity, @Nullable PermissionRequester permissions, @Nullable ProgressNotifier progress, LocationListener2 listener, int requestCode) {
        this.activity = activity;
        this.permissions = permissions;
        this.progress = progress;
        this.listener = listener;
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (permissions != null) {
                permissions.askPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_CODE);
            }
            deliver(null);
            return;
        }
        if (showDialog && progress != null) {
            progress.show(activity.getString(R.string.haf_locating), cancelable, new CancelHandlerListener(this));
        }
        LocationLoader loader = AppUtils.getLocationService(activity);
        loader.createTask(new LocationLoader.LoadListener() {
            @Override
            public void onLocationLoaded(@Nullable GeoFix fix) {
                if (fix == null) {
                    deliver(null);
                    return;
                }
                new LocationLookup(activity).requestAsync(fix.getPoint(), 98, new LocationCallback() {
                    @Override
                    public void onLocationFound(Location location) {
                        deliver(location);
                    }
                });
            }
        }).run();
    }

    public final void deliver(@Nullable Location location) {
        if (cancelled) {
            return;
        }
        close();
        listener.onLocationResult(location, requestCode);
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * Takes the progress dialog away.
     */
    public void close() {
        if (progress != null) {
            progress.hide();
        }
    }
}
