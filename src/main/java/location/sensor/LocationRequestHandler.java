/*
 * Looks up the current position once for a receiver and turns it into a place: requestLocation
 * runs a one-shot task on the location provider, passes a fix to the LocationLookup, and delivers
 * the found Location with the request code. When the task finds no fix, the handler subscribes its
 * filter chain, and each fix arriving through onLocation starts requestLocation again. stop and
 * each new request cancel earlier work through the shared cancelled flag and per-request tokens;
 * onError shows a dialog and then reports a null result.
 */
package location.sensor;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.realtime.DialogResultListener;
import app.request.task.Task;
import app.hci.task.AppUtils;
import app.location.cache.FilterChain;
import app.location.cache.MaxAgeFilter;
import app.location.lookup.LocationCallback;
import app.location.lookup.LocationLookup;
import app.main.ConnectionStackNavigator;
import platform.location.PlatformKitLoader;
import location.listener.LocationListener2;
import app.ui.BaseFragment;
import app.settings.GpsDialog;

import de.talnolor.common.R;
import de.talnolor.data.Location;

public class LocationRequestHandler implements LocationEventListener {

    public final LocationListener2 receiver;
    public final int requestCode;
    public Context context;
    public BaseFragment session;
    public String requestId;
    public FilterChain requestConfig;
    public ConnectionStackNavigator tracker;

    public final LocationLoader locationProvider;
    public LocationLookup fetcher;
    public Task pendingTask;
    public CancelToken pendingToken;

    /**
     * Copied into the chain's maximum age in the constructor; changing it afterwards does not
     * reach the chain.
     */
    public int timeoutMillis = 20 * 1000;
    public boolean cancelled = false;


    public LocationRequestHandler(Context context, ConnectionStackNavigator tracker,
                                   BaseFragment session, String requestId, LocationListener2 receiver, int requestCode) {
        this.context = context;
        this.session = session;
        this.requestId = requestId;
        this.tracker = tracker;
        this.receiver = receiver;
        this.requestCode = requestCode;

        locationProvider = AppUtils.getLocationService(context);
        FilterChain ld = new FilterChain(this);
        ld.maxAgeMillis = timeoutMillis;
        ld.filters.add(MaxAgeFilter.defaultFilter);
        requestConfig = ld;
        fetcher = new LocationLookup(context);
    }


    /**
     * Unsubscribes and marks the handler cancelled under its lock, so later callbacks neither
     * re-subscribe nor deliver results until requestLocation clears the flag.
     */
    public void stop() {
        synchronized (this) {
            locationProvider.unsubscribe(requestConfig);
            cancelled = true;
        }
    }
    @Override
    public void onError(final LocationError error) {
        AppUtils.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // The error type picks the message: no provider gives the GPS-off hint, every
                // other error the platform's not-found text.
                int messageId = error == LocationError.ERR_NO_PROVIDER
                        ? R.string.haf_gps_off_hint
                        : PlatformKitLoader.platform.getGpsNotFoundStringRes();

                GpsDialog dialog = new GpsDialog(context, new DialogResultListener() {
                    @Override
                    public void onResult(boolean goForIt, int dialogId) {

                        // Whichever button is pressed, the page is replaced and the receiver gets
                        // a null result; only the confirm choice also opens the location settings,
                        // and a failure to start them is ignored.
                        tracker.replacePage(session, session, requestId, 9);
                        receiver.onLocationResult(null, requestCode);

                        if (goForIt) {
                            Intent onIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            try {
                                context.startActivity(onIntent);
                            } catch (Exception ex) {

                            }
                        }
                    }
                }, R.string.haf_gps_off_title, messageId, 0, R.string.haf_settings, R.string.haf_cancel);
                dialog.dialog.show();
            }
        });
    }
    @Override
    public void onLocation(GeoFix point) {
        // Each fix from the subscription starts a fresh one-shot request rather than being
        // delivered directly.
        requestLocation();
    }

    @Override
    public void onComplete() {
    }


    public void requestLocation() {
        synchronized (this) {
            cancelled = false;
        }
        // A fresh token for this request; cancelling the previous task also marks its token, so a
        // place lookup that finishes late for that request is dropped.
        final CancelToken token = new CancelToken(false);

        if (pendingTask != null) {
            pendingTask.cancel();
            pendingToken.cancelled = true;
        }

        LocationLoader.LocationTask task = locationProvider.createTask(new LocationLoader.LoadListener() {
            @Override
            public void onLocationLoaded(@Nullable GeoFix point) {

                if (point != null) {
                    fetcher.requestAsync(point.getPoint(), 98, new LocationCallback() {

                        @Override
                        public void onLocationFound(@NonNull Location loc) {
                            loc.setFilterAttribute(loc.getFilterAttribute(), -1, -1);
                            synchronized (LocationRequestHandler.this) {
                                // Delivery needs both the handler and this request's token still
                                // active, checked under the handler's lock.
                                if (!cancelled && !token.cancelled) {
                                    receiver
                                            .onLocationResult(loc, requestCode);
                                }
                            }
                        }
                    });

                } else {
                    //point is null, so start listening for incoming locations
                    synchronized (LocationRequestHandler.this) {
                        // Only while not cancelled does the handler fall back to continuous
                        // updates.
                        if (!cancelled) {
                            locationProvider.subscribe(requestConfig);
                        }
                    }
                }

            }
        });

        task.run();

        // Kept after run, so the next call can cancel this task and its token.
        pendingTask = task;
        pendingToken = token;
    }

    public class CancelToken {
        public boolean cancelled;

        public CancelToken(boolean cancelled) {
            this.cancelled = cancelled;
        }
    }

}
