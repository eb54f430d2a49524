/*
 * Resolves a point through a LocationSearch request and hands the first match to the listener. An
 * empty result or an error instead delivers a temporary Location named by its coordinates. The
 * search result is computed and its task run on the calling thread.
 */
package app.location.lookup;

import android.content.Context;

import androidx.annotation.NonNull;

import app.concurrent.Tasks;
import app.request.task.TaskResult;
import app.location.search.LocationListener2;
import app.location.search.LocationRequest2;
import app.location.search.LocationSearch;

import de.talnolor.common.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;

import java.util.List;

public class HciLookupTask extends LookupTask {

    public HciLookupTask(@NonNull LocationCallback listener, @NonNull GeoPoint point, Context context, int mode) {
        super(listener, point, context, mode);
    }

    /**
     * Builds a temporary location named by its coordinates, used when the search yields no result.
     */
    public static Location buildFallbackLocation(HciLookupTask hciLookupTask, GeoPoint point) {
        String locationDescription = hciLookupTask.appContext.getString(R.string.haf_locating_default, point.getLatitude(), point.getLongitude());
        Location result = new Location(locationDescription, point.getLongitudeE6(), point.getLatitudeE6());
        result.setType(2);
        // Sets the filter attribute again with its current value and -1 for both remaining
        // arguments.
        result.setFilterAttribute(result.getFilterAttribute(), -1, -1);
        if (hciLookupTask.mode == 98) {
            result.setWasCurrentPosition(true);
        }
        // The fallback is always temporary, while a found result is temporary only in mode 98.
        result.setTemporary(true);
        return result;
    }

    @Override
    public void run() {
        LocationRequest2 req = new LocationRequest2();
        GeoPoint gp = point;

        String name = null;
        // The request location is named after the current position in mode 98. Otherwise it is
        // named by its coordinates, for example "52.5, 13.4".
        if (mode == 98) {
            name = appContext.getString(R.string.haf_current_position);
        }

        if (name == null) {
            name = new StringBuilder("")
                    .append(gp.getLatitude())
                    .append(", ")
                    .append(gp.getLongitude())
                    .toString();
        }

        Location location = new Location(name, gp.getLongitudeE6(), gp.getLatitudeE6());
        location.setType(2);

        req.location = location;

        LocationSearch ls = new LocationSearch(appContext, new LocationRequest2[]{req});
        ls.addListener(new LocationListener2() {
            @Override
            public void onLocations(List<Location> result) {
                // Only the first match is used. The listener is given the fallback rather than
                // nothing when the list is null or empty.
                if (result != null && result.size() > 0) {
                    Location location = result.get(0);
                    if (mode == 98) {
                        location.setWasCurrentPosition(true);
                        location.setTemporary(true);
                    }
                    location.setType(2);
                    listener.onLocationFound(location);
                } else {
                    listener.onLocationFound(buildFallbackLocation(HciLookupTask.this, point));
                }
            }

            @Override
            public void onError(TaskResult res) {
                // Errors also end in the fallback, so the caller still receives a Location.
                listener.onLocationFound(buildFallbackLocation(HciLookupTask.this, point));
            }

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

        // The search result is computed here, synchronously. On failure the error is reported
        // through Tasks.notifyError with a new SearchTask; otherwise a new SearchTask is run on
        // this thread.
        TaskResult res = ls.computeResult();

        if (res.isFailure()) {
            Tasks.notifyError(ls.new SearchTask(), res);
        } else {
            ls.new SearchTask().run();
        }
    }
}
