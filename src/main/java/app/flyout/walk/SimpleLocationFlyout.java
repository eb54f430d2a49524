/*
 * Lightweight location flyout made of a header and a footer, with no content. The header shows the
 * location and updates its direction from the device position. The footer offers start,
 * destination and station-board buttons, chosen by the actions bit mask and by app configuration;
 * the reachability and live-map filter buttons are always hidden. Clicks go to the LocationModel,
 * which gets its listener and offsets through setFlyoutListener.
 */
package app.flyout.walk;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.connection.display.RefreshTimes;
import app.connection.display.ViewUtils;
import app.hci.task.AppUtils;
import location.sensor.GeoFix;
import location.sensor.LocationLoader;
import app.location.cache.SharedFilterChain;
import app.main.AppConfig;
import app.main.ScreenHost;
import app.mapview.FlyoutListener;
import app.core.ui.header.BoardHeader;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.TalnolorDataTypes.FlyoutType;
import de.talnolor.data.Location;
import de.talnolor.maps.screen.BasicMapScreen;
import de.talnolor.ui.view.LocationView;

public class SimpleLocationFlyout extends Flyout2 {
    public View footerView;
    public LocationView headerView;
    /**
     * Handles every footer click. Unlike in LocationFlyout, it is built without a map overlay
     * controller.
     */
    public LocationModel model;
    public final Location location;
    public BoardHeader headerModel;

    public SimpleLocationFlyout(ScreenHost host, @NonNull Location location, @NonNull BasicMapScreen mapScreen, int actions) {
        super(host.getContext());
        this.location = location;
        this.model = new LocationModel(host, mapScreen, null, location);

        this.headerView = (LocationView) LayoutInflater.from(this.context).inflate(
                R.layout.haf_simple_location_flyout_header,
                null,
                false
        );


        this.headerModel = new BoardHeader(this.context, this.location);

        this.headerView.setViewModel(this.headerModel);
        LocationLoader locationService = AppUtils.getLocationService(this.context);
        LocationLoader.LoadListener positionListener = this::onPositionUpdate;
        long currentTimeMillis = System.currentTimeMillis();
        // renew the shared location filter at most every 90 seconds
        if (RefreshTimes.lastRefreshMillis + 90000L < currentTimeMillis) {
            // lastRefreshMillis is shared with LocationFlyout, so a renewal by either one holds
            // off the other's for up to 90 seconds.
            locationService.setFilter(SharedFilterChain.getInstance());
            RefreshTimes.lastRefreshMillis = currentTimeMillis;
        }
        // The position task runs on every construction, whether or not the filter was renewed.
        locationService.createTask(positionListener).run();

        footerView = View.inflate(this.context, R.layout.haf_flyout_mobilitymap_location_footer, null);

        // filtere Buttons anhand von Funktions-Parametern
        boolean allowedByConfig = !AppConfig.sharedInstance.isRouteRequestDisabled();

        // actions is a bit mask: 1 enables start, 2 destination and 4 station board. For example,
        // actions 5 passes hasFlag for 1 and 4 but not for 2, so only start and station board can
        // appear, and only if config and the location allow them.
        boolean startAllowed = hasFlag(actions, 1) && allowedByConfig && this.location.isMapSelectable();
        boolean targetAllowed = hasFlag(actions, 2) && allowedByConfig && this.location.isMapSelectable();

        // flyoutButton STBOARD
        boolean stboardAllowed = !AppConfig.sharedInstance.isStationTableCallPrevented();
        // The station-board button needs a type-1 location unless isWellaLinAllowedForAllLocations
        // returns true.
        boolean stboardAction = hasFlag(actions, 4) && stboardAllowed && (location.getType() == 1 || MainConfig.instance2.isWellaLinAllowedForAllLocations());

        // zeige Flyout-Buttons nur, wenn sie mit den Funktions-Parametern kompatibel sind
        boolean footerVisible = setButtonVisible(de.talnolor.common.R.id.button_map_flyout_mobilitymap_stboard, stboardAction);
        // |= does not short-circuit, so every setButtonVisible call runs. footerVisible ends true
        // if any of the three buttons is shown.
        footerVisible |= setButtonVisible(de.talnolor.common.R.id.button_map_flyout_mobilitymap_as_destination, targetAllowed);
        footerVisible |= setButtonVisible(de.talnolor.common.R.id.button_map_flyout_mobilitymap_as_start, startAllowed);
        // These two buttons are part of the shared footer layout but are never offered here.
        ViewUtils.setVisibilityOrDefault(footerView.findViewById(de.talnolor.common.R.id.button_map_flyout_mobilitymap_reachability), false, View.GONE);
        ViewUtils.setVisibilityOrDefault(footerView.findViewById(de.talnolor.common.R.id.button_map_flyout_mobilitymap_livemap_filter), false, View.GONE);

        // verstecke footerView, wenn keine Buttons sichtbar sind
        if (!footerVisible) {
            footerView.setVisibility(View.GONE);
        }
    }

    @Override
    public View getContentView() {
        return null;
    }

    @NonNull
    @Override
    public FlyoutType getFlyoutType() {
        return FlyoutType.LOCATION;
    }

    @Override
    public View getFooterView() {
        return footerView;
    }

    @Override
    public Fragment getContentFragment() {
        return null;
    }

    @NonNull
    @Override
    public View getHeaderView() {
        return headerView;
    }

    @Override
    public String getTypeName() {
        return this.location.getTypeAsNameString();
    }

    @Override
    public boolean hasContent() {
        // Always false; getContentView and getContentFragment both return null.
        return false;
    }

    @Override
    public void setFlyoutListener(@Nullable FlyoutListener listener, int horizontalOffset, int verticalOffset) {
        // The listener and offsets are copied to the model so its button actions use the same
        // values.
        this.horizontalOffset = horizontalOffset;
        this.verticalOffset = verticalOffset;
        this.model.flyoutListener = listener;
        this.model.horizontalOffset = horizontalOffset;
        this.model.verticalOffset = verticalOffset;
    }


    public final boolean setButtonVisible(@IdRes int buttonId, boolean visible) {
        // Returns false when the footer layout lacks this id. The listener is attached only when
        // showing, the visibility goes through setVisibilityOrDefault with GONE as the hidden
        // state, and the result reports whether the button actually ended up VISIBLE.
        View button = footerView.findViewById(buttonId);
        if (button == null) {
            return false;
        }
        if (visible) {
            button.setOnClickListener(this.model);
        }
        ViewUtils.setVisibilityOrDefault(button, visible, View.GONE);
        return button.getVisibility() == View.VISIBLE;
    }

    public void onPositionUpdate(GeoFix position) {
        // Called by the location task; a null fix clears the stored point before the header
        // updates its direction.
        headerModel.currentLocation = position != null ? position.getPoint() : null;

        if (headerView != null) {
            headerView.updateDirection();
        }
    }

    public final boolean hasFlag(int actions, int flag) {
        // True only when every bit of flag is set in actions. For example, actions 3 with flag 2
        // gives 3 & 2 = 2, so the result is true. A flag of 0 always matches.
        return (actions & flag) == flag;
    }
}
