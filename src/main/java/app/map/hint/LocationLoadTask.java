/*
 * Searches for the locations in a map area on its own thread and hands them to a Callback as
 * NORMAL hint items without bitmaps. createRequest builds an exact request for the box of two
 * corner points, or for a radius around a center when no box with at least two points is given.
 * run first computes the search's result and, only if that succeeds, runs the search task on this
 * same thread, and the listener forwards locations or errors. Results and errors are dropped when
 * the thread's interrupt flag is set at the time they arrive.
 */
package app.map.hint;

import android.content.Context;

import androidx.annotation.Nullable;

import app.location.search.LocationListener2;
import app.location.search.LocationRequest2;
import app.location.search.LocationSearch;
import app.map.HintItem;
import app.map.MarkerType;
import app.map.view.MapView2;
import app.request.task.TaskResult;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;

import java.util.List;
import java.util.Vector;

/**
 * Loads the locations in an area of the map, either inside a box or within a radius around a
 * point, on its own thread. interrupt() drops the result.
 */
public class LocationLoadTask extends Thread {

    public interface Callback {
        void onResult(@Nullable Vector<HintItem> items);

        void onFinished();

        void onError();
    }

    public final Context context;
    public final Callback callback;
    public final MapView2 mapView;
    public final MapStateManager stateManager;
    @Nullable
    public final GeoPoint[] bounds;
    @Nullable
    public final GeoPoint center;
    public final int radius;
    /**
     * Whether onFinished follows the result.
     */
    public final boolean notifyFinished;

    /**
     * Loads the locations inside the box of the two corner points.
     */
    public LocationLoadTask(Context context, Callback callback, MapView2 mapView, MapStateManager stateManager,
                            GeoPoint[] bounds, boolean notifyFinished) {
        // With no center and radius 0, this form depends on bounds holding two points; otherwise
        // the request gets a null center.
        this(context, callback, mapView, stateManager, bounds, null, 0, notifyFinished);
    }

    /**
     * Loads the locations inside the box when one is given, else within radius metres of the
     * center.
     */
    public LocationLoadTask(Context context, Callback callback, MapView2 mapView, MapStateManager stateManager,
                            @Nullable GeoPoint[] bounds, @Nullable GeoPoint center, int radius, boolean notifyFinished) {
        super("LocationLoadTask");
        this.context = context.getApplicationContext();
        this.callback = callback;
        this.mapView = mapView;
        this.stateManager = stateManager;
        this.bounds = bounds;
        this.center = center;
        this.radius = radius;
        this.notifyFinished = notifyFinished;
    }

    public LocationRequest2 createRequest() {
        LocationRequest2 request = new LocationRequest2();
        request.exact = true;
        // bounds[0] is the lower left and bounds[1] the upper right corner; further points are
        // ignored, and a null or one-point array falls back to center and radius.
        if (bounds != null && bounds.length >= 2) {
            request.useBox = true;
            request.boxLowerLeft = bounds[0];
            request.boxUpperRight = bounds[1];
        } else {
            request.center = center;
            request.radius = radius;
        }
        return request;
    }

    @Override
    public void run() {
        LocationSearch search = new LocationSearch(context, createRequest());
        search.addListener(new LocationListener2() {
            @Override
            public void onLocations(List<Location> locations) {
                // isInterrupted checks this task's thread, whichever thread calls the listener.
                if (isInterrupted()) {
                    return;
                }
                Vector<HintItem> items = null;
                // A null list gives onResult null, while an empty list gives an empty vector.
                if (locations != null) {
                    items = new Vector<>();
                    for (Location location : locations) {
                        items.add(new HintItem(location, null, MarkerType.NORMAL));
                    }
                }
                callback.onResult(items);
                // onFinished only ever follows a result, never an error.
                if (notifyFinished) {
                    callback.onFinished();
                }
            }

            @Override
            public void onError(TaskResult result) {
                if (!isInterrupted()) {
                    callback.onError();
                }
            }

            // Finish, cancel and raw data events are ignored.
            @Override
            public void onFinish() {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onData(byte[] bytes) {
            }
        });
        // A failed result reports onError, and the search task then never runs.
        TaskResult result = search.computeResult();
        if (result.isFailure()) {
            if (!isInterrupted()) {
                callback.onError();
            }
        } else {
            // run is called directly, so the search blocks this thread instead of starting
            // another.
            search.new SearchTask().run();
        }
    }
}
