package app.request.task;

import android.app.Activity;

import androidx.annotation.NonNull;

import location.listener.LocationListener2;
import app.main.ConnectionStackNavigator;
import app.main.HomeInfoSettings;
import app.main.progress.ProgressNotifier;
import app.main.permission.PermissionRequester;
import app.hci.util.HciUtilsKt;
import c.a.r.cache.HistoryCaches;
import app.location.search.LocationRequest2;
import app.request.task.search.LocationResultListener;
import app.location.search.SearchBase;
import app.settings.location.LocationSearchResult;
import app.ui.BaseFragment;
import app.hci.task.AppUtils;
import app.connection.display.BackgroundExecutor;
import app.connection.display.LocationTask;

import de.talnolor.app.MainConfig;
import de.talnolor.data.TalnolorDataTypes.SearchMode;
import de.talnolor.data.Location;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Resolves the locations of a request one after another.
 */
public class LocationResolver implements LocationListener2, Runnable {

	public final BaseFragment session;
    @NonNull
    public ConnectionStackNavigator resultStore;
	public final String storageKey;
    public Map<String, Location> locationsById;
	public Iterator<String> pendingIds;
	public String currentId;
	@NonNull public ConnectionListItem request;
	public Location currentLocation;
    @NonNull public Activity activity;
	public boolean cancelled = false;
	public PermissionRequester locator;
	public Callback callback;

    public interface Callback {

        void onComplete(@NonNull ConnectionListItem request);
        void onError(ConnectionListItem request, SearchProblem reason, Location location);
    }

	public LocationResolver(@NonNull Activity activity, @NonNull ConnectionStackNavigator resultStore,
							PermissionRequester locator, @NonNull ConnectionListItem request, Callback callback,
							BaseFragment session, String storageKey) {
		this.activity = activity;
		this.resultStore = resultStore;
		this.locator = locator;
		this.session = session;
		this.storageKey = storageKey;
		this.callback = callback;
		this.request = request;
	}

	/**
	 * Replaces the entry for the current id and moves on. A null location stops the run with
	 * LOCATION_UNKNOWN and reports the unresolved entry.
	 */
	@Override
	public void onLocationResult(Location location, int result) {
		if (location != null) {
			// Only the value of an existing key changes here, so the keySet iterator in pendingIds
			// stays valid.
			locationsById.put(currentId, location);
            HistoryCaches.recordLocationVisit(location);
            processNext();
		} else {
            callback.onError(request, SearchProblem.LOCATION_UNKNOWN, locationsById.get(currentId));
        }
	}

	public void finish() {
        callback.onComplete(request);
	}

	public final void processNext() {
		// Exhausted iterator: write the map back into the request, then report completion.
		if (!pendingIds.hasNext()) {
			request.restoreLocations(locationsById);
			finish();
		} else {
			currentId = pendingIds.next();
			currentLocation = locationsById.get(currentId);

			// After cancel, no further step starts and no callback is made from here.
			if (!cancelled) {
				// In offline mode every location except type 1 goes through the location search.
				boolean offlineStatus = HomeInfoSettings.getInstance().isOfflineMode() && currentLocation.getType() != 1;
				// Type 98 is resolved by the Locator in a LocationTask. Its result comes back
				// through onLocationResult.
				if (!offlineStatus && currentLocation.getType() == 98) {
                    LocationTask task = new LocationTask(activity, locator, new ProgressNotifier(activity), this, 0);
                    task.cancelable = false;
                    task.showProgress = false;
                    BackgroundExecutor.executor.execute(task);
				} else if (currentLocation.isToRefine() || offlineStatus) {
					LocationRequest2 request = new LocationRequest2();
					request.location = currentLocation;
					SearchBase module = HciUtilsKt.createBannerProvider(activity, request);
                    module.setListener(new LocationSearchListener());
					module.start();
				} else {
					// Already usable locations recurse straight into onLocation, so stack depth
					// grows with the number of such entries.
					onLocation(currentLocation, 0);
				}
			}
		}
	}

	public void start() {
		// A resolver cancelled before start reports CANCELED and checks no locations.
		if (cancelled) {
			callback.onError(request, SearchProblem.CANCELED, null);
			return;
		}

		if (MainConfig.instance.settings.getBoolean("REQUEST_VALIDATION_ONLINE_STATE_CHECK", false)) {
			SearchMode searchMode = request.searchMode;
			if (((searchMode.compareTo(SearchMode.ONLINE_PREFERRED) > 0) && (searchMode.compareTo(SearchMode.OFFLINE_PREFERRED) != 0 || MainConfig.instance2.isOfflineDataUsable() || MainConfig.instance2.hasBaseQuery() && request.isSearchable()) || !AppUtils.isNetworkAvailable(activity) || (!MainConfig.instance2.hasTalnolorServerUrl() && !MainConfig.instance2.isHciEnabled()))
					&& searchMode.compareTo(SearchMode.ONLINE_PREFERRED) < 0) {
				// the search mode does not fit the current online state
				callback.onError(request, SearchProblem.SEARCH_MODE_INCOMPATIBLE, null);
				return;
			}
		}

		// Wir starten mit den zu überprüfenden Locations aus dem Request
		locationsById = request.toParameterMap();
		// An empty map completes at once in processNext.
		pendingIds = locationsById.keySet().iterator();
		processNext();
	}

	@Override
	public void run() {
		start();
	}

    /**
     * Receives the results of a location search.
     */
    public class LocationSearchListener implements LocationResultListener {

        @Override
        public void onData(byte[] response) {

        }

        @Override
        public void onError(TaskResult error) {
            callback.onError(request, SearchProblem.LOCATION_UNKNOWN, currentLocation);
        }

        @Override
        public void onCancel() {
            callback.onError(request, SearchProblem.CANCELED, currentLocation);
        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onLocations(List<Location> locations) {
            // Zero matches fail. Exactly one is taken as the location.
            if (locations.size() == 0) {
                // failure
                callback.onError(request, SearchProblem.LOCATION_UNKNOWN, currentLocation);
            } else if (locations.size() == 1) {
                // success
                onLocation(locations.get(0), 0);
            } else {
                // Several matches open a selection page, and this resolver is handed to that page
                // as its listener.
                LocationSearchResult input = new LocationSearchResult(session, storageKey);
                input.init(currentLocation, LocationResolver.this, 0, 0, null);
                synchronized (input) {
                    input.setLocations(locations);
                    input.state = LocationSearchResult.LoadState.DONE;
                }
                // Tablets show the page in place, while other devices push it onto the stack.
                if (AppUtils.isTablet) {
                    resultStore.showPage(input);
                } else {
                    resultStore.pushPage(input, session, storageKey, 7, true);
                }
            }
        }
    }
}
