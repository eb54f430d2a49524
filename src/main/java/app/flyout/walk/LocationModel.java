package app.flyout.walk;

import android.os.CancellationSignal;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;

import java.lang.ref.WeakReference;

import app.core.data.request.connection.ConnectionRequest;
import app.core.util.NavigationUtils;
import app.data.model.DateTime;
import app.main.ScreenHost;
import app.map.overlay.MapOverlayController;
import app.map.overlay.QuickWalkController;
import app.mapview.FlyoutListener;
import app.util.HafasUtils;

import c.a.r.stationtable.StationTableRequest;

import de.talnolor.data.Location;
import de.talnolor.maps.screen.BasicMapScreen;

/**
 * The actions of a location flyout's footer buttons: the location as start or destination of a
 * search from/to the current position, its station board, the live map's station filter, a walk
 * from the current position, and reachability.
 */
public class LocationModel implements View.OnClickListener {
    public final ScreenHost host;
    public final BasicMapScreen mapScreen;
    @Nullable
    public final MapOverlayController overlayController;
    public final Location location;
    public final QuickWalkController quickWalk;
    @Nullable
    public FlyoutListener flyoutListener;
    public int horizontalOffset;
    public int verticalOffset;
    /** Told when reachability starts (true) or stops (false) loading. */
    @Nullable
    public Consumer<Boolean> onReachabilityLoading;
    /** Told whether the reachability was loaded (true) or is gone (false). */
    @Nullable
    public Consumer<Boolean> onReachabilityResult;
    /** The reachability being loaded, null when none is. */
    @Nullable
    public CancellationSignal reachabilityTask;

    public LocationModel(@NonNull ScreenHost host, @NonNull BasicMapScreen mapScreen, @Nullable MapOverlayController overlayController, @NonNull Location location) {
        this.host = host;
        this.mapScreen = mapScreen;
        this.overlayController = overlayController;
        this.location = location;
        this.quickWalk = new QuickWalkController(mapScreen);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == de.talnolor.common.R.id.button_map_flyout_mobilitymap_as_start) {
            Location here = HafasUtils.createCurrentPositionLocation(host.getContext());
            NavigationUtils.startSearchRequest(host.getPageHost(), host, new ConnectionRequest(location, here, new DateTime()));
        } else if (id == de.talnolor.common.R.id.button_map_flyout_mobilitymap_as_destination) {
            Location here = HafasUtils.createCurrentPositionLocation(host.getContext());
            NavigationUtils.startSearchRequest(host.getPageHost(), host, new ConnectionRequest(here, location, new DateTime()));
        } else if (id == de.talnolor.common.R.id.button_map_flyout_mobilitymap_stboard) {
            NavigationUtils.openDetails(host.getActivity(), host.getPageHost(), host.getWorkspace(), new StationTableRequest(location, new DateTime(), true));
        } else if (id == de.talnolor.common.R.id.button_map_flyout_mobilitymap_livemap_filter) {
            boolean enabled = !mapScreen.overlayState.stationFilterEnabled;
            mapScreen.overlayState.stationFilterEnabled = enabled;
            view.setSelected(enabled);
        } else if (id == de.talnolor.common.R.id.button_map_flyout_mobilitymap_quickwalk) {
            quickWalk.cancel();
            QuickWalkController.QuickWalkTask task = new QuickWalkController.QuickWalkTask(location, new WeakReference<>(mapScreen));
            quickWalk.task = task;
            HafasUtils.runInBackground(task);
        } else if (id == de.talnolor.common.R.id.button_map_flyout_mobilitymap_reachability) {
            onReachabilityClick(view);
        }
    }

    /**
     * A second click takes the reachability off again. No reachability engine is built into the
     * app, so a first click ends at once without a result.
     */
    public void onReachabilityClick(View view) {
        CancellationSignal task = reachabilityTask;
        if (task != null) {
            task.cancel();
            reachabilityTask = null;
        }
        if (overlayController != null) {
            overlayController.clear();
        }
        if (onReachabilityLoading != null) {
            onReachabilityLoading.accept(false);
        }
        if (onReachabilityResult != null) {
            onReachabilityResult.accept(false);
        }
    }
}
