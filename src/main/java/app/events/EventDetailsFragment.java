/*
 * Shows one event's web page, offers a trip search to the event from the current position, and
 * draws the event alone as a map layer. Inline maps get the layer when the view is built and
 * whenever hasMapScreenAction is asked; otherwise a map button builds a new map screen for it.
 * mapOverlay tracks the drawn layer so each redraw replaces it.
 */
package app.events;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.hci.task.AppUtils;
import app.connection.display.ViewUtils;
import app.core.connection.request.SearchRequest;
import app.data.model.Event2;
import app.data.model.EventResult;
import app.main.AppConfig;
import app.main.ConnectionStackNavigator;
import app.map.hint.AbstractHintLayer;
import app.core.data.request.connection.ConnectionRequest;
import app.ui.BaseFragment;
import app.util.HafasUtils;

import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.maps.screen.BasicMapScreen;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.events.EventView;

import java.util.ArrayList;
import java.util.List;

public class EventDetailsFragment extends BaseFragment {

    /**
     * Null when the details were opened without a map; the map button replaces it with a freshly
     * built screen.
     */
    @Nullable
    public BasicMapScreen mapScreen;
    /**
     * Layer most recently added by showEventOnMap, kept so the next draw can remove it; null
     * before any draw.
     */
    public AbstractHintLayer mapOverlay;

    @Override
    public void applyResumedState() {
        super.applyResumedState();
        Webbug.trackScreen(getActivity(), "events-details");
    }

    public Event2 event;

    public EventDetailsFragment(@Nullable BasicMapScreen mapScreen, BaseFragment currentPage, @NonNull Event2 event) {
        this.event = event;
        this.mapScreen = mapScreen;
        setTitleRes(R.string.haf_title_event_details);
        markMenuDirty();
        // Navigation to the page that was current at creation is stored as a pending action
        // instead of running now.
        pendingNavigation = () -> navigateTo(currentPage);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup v = (ViewGroup) inflater.inflate(de.talnolor.android.R.layout.haf_screen_event_details, container, false);
        WebView container2 = v.findViewById(R.id.container);
        HafasUtils.setupDarkMode(container2);
        container2.loadUrl(this.event.getUrl());
        container2.getSettings().setJavaScriptEnabled(true);
        View searchButton = v.findViewById(R.id.button_search);
        // When event search is disabled in config, the button is removed from layout with GONE
        // instead of being wired.
        if (!AppConfig.instance2.isEventSearchDisabled()) {
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Webbug.trackEvent("events-plantrip-pressed");

                    // The trip goes from the device's current position to the event's location,
                    // using the event's date and time.
                    ConnectionRequest request = new ConnectionRequest(HafasUtils.createCurrentPositionLocation(getContext()), event.getLocation(), event.getDateTime());
                    request.prefetch = false;
                    
                    SearchRequest searchRequest = new SearchRequest(appContext);
                    searchRequest.request = request;
                    searchRequest.showProgress = true;
                    searchRequest.start(getNavigator(), null, false);
                }
            });
        } else {
            ViewUtils.setVisibilityOrDefault(searchButton, false, View.GONE);
        }

        View mapButton = v.findViewById(de.talnolor.android.R.id.detail_map_button);
        // Inline maps get the event layer at once on the existing map screen, if any; otherwise
        // the button builds a new map screen on each press, draws the layer there and swaps to it.
        if (AppUtils.useInlineMap) {
            showEventOnMap();
        } else {
            mapButton.setVisibility(View.VISIBLE);
            mapButton.setOnClickListener((view) -> {
                Webbug.trackEvent("events-detailmap-pressed");
                mapScreen = new BasicMapScreen(null, appContext, this);
                mapScreen.setTitleRes(R.string.haf_title_event_details_map);

                showEventOnMap();
                getNavigator().swapPages(mapScreen, this, 7);
                Webbug.trackScreen(getActivity(), "events-detailmap");
            });
        }

        return v;
    }

    @Override
    public boolean hasMapScreenAction(BasicMapScreen mapScreen) {
        // The parameter is ignored: the answer comes from this.mapScreen, and asking also redraws
        // the event layer. Example: inline map on but no map screen gives false with nothing
        // drawn.
        return AppUtils.useInlineMap && showEventOnMap();
    }

    public static void openEventDetails(@NonNull ConnectionStackNavigator navigator, @Nullable BasicMapScreen mapScreen, View view) {
        if (!(view instanceof EventView)) {
            return;
        }
        final Event2 event = ((EventView) view).event;
        // The current page serves both as the target of the pending navigation and as the page
        // being swapped out.
        EventDetailsFragment eventDetailsFragment = new EventDetailsFragment(mapScreen, navigator.getCurrentPage(), event);
        navigator.swapPages(eventDetailsFragment, navigator.getCurrentPage(), 7);
    }

    @Override
    public void onMapScreenShown(BasicMapScreen mapScreen) {
        // Removes this fragment's layer from its own map screen, not from the one passed in, and
        // only in inline map mode.
        if (AppUtils.useInlineMap && this.mapScreen != null && mapOverlay != null) {
            this.mapScreen.removeMapData(mapOverlay);
        }
    }

    /**
     * Returns false without drawing when there is no map screen; otherwise resets the map mode,
     * swaps the old layer for a new single-event one, and returns true.
     */
    public final boolean showEventOnMap() {
        if (mapScreen == null) {
            return false;
        }
        mapScreen.applyMapMode(mapScreen.getDefaultMapMode());
        // Removing the previous layer first keeps repeated calls, such as each hasMapScreenAction
        // query, from stacking duplicate layers.
        if (mapOverlay != null) {
            mapScreen.removeMapData(mapOverlay);
        }
        mapOverlay = null;
        if (event != null) {
            // Wraps the single event as a result. getEventsForLocation returns null and
            // setGroupFilter does nothing.
            EventResult eventLocations = new EventResult() {
                @Override
                public List<Location> getLocations() {
                    List<Location> vec = new ArrayList<>();
                    vec.add(event.getLocation());
                    return vec;
                }

                @Override
                public List<Event2> getEvents() {
                    List<Event2> vec = new ArrayList<>();
                    vec.add(event);
                    return vec;
                }

                @Override
                public List<Event2> getEventsForLocation(Location loc) {
                    return null;
                }

                @Override
                public void setGroupFilter(@Nullable String info) {
                }
            };
            mapOverlay = mapScreen.createEventLayer(eventLocations);
            mapScreen.addMapData(mapOverlay);
        }
        return true;
    }
}
