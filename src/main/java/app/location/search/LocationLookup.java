package app.location.search;

import android.content.Context;

import androidx.annotation.NonNull;

import app.hci.util.HciUtilsKt;
import app.core.request.offline.LocationQueries;
import app.request.task.BackgroundTask;
import app.request.task.SimpleTaskRunner;
import app.request.task.TaskResult;
import app.request.task.TaskRunner;
import app.connection.display.AppInitializer;

import de.talnolor.data.Location;

import java.util.List;
import java.util.Vector;

/**
 * Lookup that runs on a SimpleTaskRunner created on first use.
 */
public class LocationLookup extends SearchBase {
	public final LocationRequest2[] requests;
	public final AppInitializer locator;

	public LocationLookup(Context context, @NonNull LocationRequest2... requests) {
		this.requests = requests;
		this.locator = new AppInitializer(context);
	}

	@Override
	public TaskRunner getCall() {
		if (this.call == null) {
			this.call = new SimpleTaskRunner();
		}

		return this.call;
	}

	@Override
	public TaskResult computeResult() {
		// Never fails up front; there is no online check here.
		return new TaskResult(TaskResult.Status.NONE, null);
	}

	@Override
	public void start() {
		this.getCall().run(new LookupTask());
	}

	public class LookupTask extends BackgroundTask {
		public LocationListener2 listener = LocationLookup.this.new ListenerForwarder();

		public LookupTask() {
		}

		@Override
		public Object compute() {
			Vector<Location> locations = new Vector<>();
			for (LocationRequest2 request : LocationLookup.this.requests) {
				Location location = request.location;
				// DESTINATION maps to 2, VIA to 7, and START, WELLALIN and UNKNOWN to 1.
				int ordinal = request.type.ordinal();
				// destination and via requests get their own type codes, all others the default one
				int queryType = ordinal != 1 ? ordinal != 2 ? 1 : 7 : 2;
				// With no location, the box centre is used. Both corners must be set, and integer
				// division truncates, so longitudes 13000001 and 14000000 give 13500000.
				if (location == null && request.useBox) {
					int longitudeE6 = request.boxLowerLeft.getLongitudeE6();
					int centerX = (request.boxUpperRight.getLongitudeE6() + longitudeE6) / 2;
					int latitudeE6 = request.boxLowerLeft.getLatitudeE6();
					int centerY = (request.boxUpperRight.getLatitudeE6() + latitudeE6) / 2;
					location = new Location("centerofboundingbox", centerX, centerY);
				}
				// Requests with neither a location nor a box are skipped.
				if (location != null) {
					if (request.flags == 0) {
						LocationQueries.searchNearby(location, queryType, true, request.maxResults, LocationLookup.this.locator);
						throw null;
					}
					AppInitializer locator = LocationLookup.this.locator;
					location.getX();
					location.getY();
					new Vector<>();
					HciUtilsKt.notImplemented();
					throw null;
				}
			}

			return locations;
		}

		@Override
		public void onResult(Object obj) {
			List<Location> locationList = (List)obj;
			this.listener.onLocations(locationList);
			this.listener.onFinish();
		}
	}
}
