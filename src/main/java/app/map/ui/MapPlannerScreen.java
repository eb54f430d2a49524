/*
 * Map screen that hosts the connection request header and a trip planner flyout. The header is
 * built by HeaderInitRunnable through runWhenReady, both at construction and for later views.
 * Opening the planner fades the trip search button out and posts RequestStartRunnable 130 ms later
 * to show a MapPlannerFlyout. Showing any other flyout fades the button back in. Request results
 * fill the header's from and to fields, then either move the map to a location or open the planner
 * and set a highlight.
 */
package app.map.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.connection.RequestCallback;
import app.connection.display.ViewUtils;
import app.main.ScreenHost;
import app.map.flyout.FlyoutContent;
import app.flyout.walk.MapPlannerFlyout;
import app.map.view.MapHighlightParams;
import app.planner.request.ConnectionRequestScreen;
import app.planner.request.viewmodel.ConnectionRequestViewModel;
import app.trm.TrmScreen;
import app.trm.TrmScreenState;
import app.ui.BaseFragment;

import de.talnolor.maps.flyout.Flyout;
import de.talnolor.maps.screen.BasicMapScreen;
import de.talnolor.tracking.Webbug;

public final class MapPlannerScreen extends BasicMapScreen implements RequestCallback {

    public ConnectionRequestViewModel headerViewModel;
    public ConnectionRequestScreen requestActions;
    public View tripSearchButton;

    public MapPlannerScreen(ScreenHost talnolorContext, String screenName, BaseFragment fragment, int flag) {
        // The base class gets "planner" only when bit value 2 is set in flag. Example: flag 3
        // gives "planner", flag 1 gives null.
        super((flag & 2) != 0 ? "planner" : null, talnolorContext, null);

        // Deferred because the header needs requireContext and requireActivity.
        runWhenReady(new HeaderInitRunnable(this));
    }

    @Override
    public TrmScreenState getTrmScreenState() {
        return new TrmScreenState(TrmScreen.CONNECTION_REQUEST);
    }

    @Override
    public void onMapPlannerButtonClicked() {
        Webbug.trackEvent("show-mapplanner-pressed");
        openMapPlanner();
    }

    public final void openMapPlanner() {
        runWhenReady(new Runnable() {
            @Override
            public final void run() {
                View button = tripSearchButton;
                // Fades the button out first; the flyout follows after the 130 ms delay.
                ViewUtils.animateAlpha(button, false);
                new Handler(Looper.getMainLooper()).postDelayed(new RequestStartRunnable(MapPlannerScreen.this), 130);
            }
        });
    }

    @Override
    public void onShow() {
        super.onShow();
        Webbug.trackScreen(requireActivity(), "mapplanner");
    }

    @Override
    public void showFlyout(FlyoutContent flyout, boolean animated) {
        super.showFlyout(flyout, animated);
        // A null flyout or the planner flyout leaves the button alone. Any other flyout brings the
        // button back after 150 ms, if it is still fully transparent.
        if (flyout != null && !(flyout instanceof MapPlannerFlyout)) {
            View button = tripSearchButton;
            if (button != null) {
                button.postDelayed(new ViewFadeInRunnable(button), 150);
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        // A new header for each new view, as the trip planner does: the old one's bindings ended
        // with the view before.
        if (requestActions != null) {
            // While requestActions is still null, the run queued by the constructor has not
            // happened yet, so no second one is queued.
            runWhenReady(new HeaderInitRunnable(this));
        }
        if (contentView != null) {
            View mapPlannerButton = contentView.findViewById(de.talnolor.common.R.id.button_map_trip_search);
            // Refreshed for every view so that fades act on the current view's button; it is null
            // when the layout has no such button.
            this.tripSearchButton = mapPlannerButton;
            if (mapPlannerButton != null) {
                float alpha;
                // The button stays hidden while the planner flyout is open
                if ((flyout != null ? flyout.getState() : null) != Flyout.State.CLOSED) {
                    Object content = flyout != null ? flyout.getContent() : null;
                    alpha = content instanceof MapPlannerFlyout ? 0.0f : 1.0f;
                } else {
                    alpha = 1.0f;
                }
                mapPlannerButton.setAlpha(alpha);
            }
        }
        return contentView;
    }

    @Override
    public void onResult(RequestCallback.Result result) {
        // Deferred so that the request screen exists before its fields are set. From is always
        // replaced, and To only when the result has one.
        runWhenReady(new Runnable() {
            @Override
            public final void run() {
                MapPlannerScreen.getRequestActions(MapPlannerScreen.this).setFrom(result.getFrom());
                if (result.hasTo()) {
                    MapPlannerScreen.getRequestActions(MapPlannerScreen.this).setTo(result.getTo());
                }
            }
        });

        // A location takes precedence; the planner and highlight are only considered when no
        // location is given.
        if (result.getLocation() != null)
            moveToLocation(result.getLocation(), true, result.isAnimated());
        else {
            Boolean openPlanner = result.shouldOpenPlanner();
            // A null Boolean counts as false.
            if (openPlanner != null && openPlanner)
                openMapPlanner();

            MapHighlightParams highlightParams = result.getHighlightParams();
            if (highlightParams != null)
                setHighlight(highlightParams);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public String getNavigationTag() {
        return "connection";
    }

    /**
     * Returns null until HeaderInitRunnable has run.
     */
    public static final ConnectionRequestScreen getRequestActions(MapPlannerScreen screen) {
        return screen.requestActions;
    }
}
