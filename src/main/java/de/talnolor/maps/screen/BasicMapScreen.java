package de.talnolor.maps.screen;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.lifecycle.MutableLiveData;

import app.flyout.walk.LocationFlyout;
import app.flyout.walk.WalkDirectionsFlyout;
import app.hci.ContextUtils;
import app.hci.task.AppUtils;
import app.map.overlay.FavoriteLocationMapData;
import app.map.overlay.MapDataSource;
import app.map.overlay.MapModeController;
import app.map.overlay.RalneVikDataSource;
import app.map.overlay.WalkCircleDataSource;
import app.map.ui.MapListFragment;
import de.talnolor.ui.view.MultiStateToggleButton;
import kotlin.Unit;

import app.data.model.Connection;
import app.data.model.EventResult;
import app.data.model.JourneySection;
import app.data.model.TypedSection;
import app.data.model.Routable;
import app.data.model.Trip;
import app.main.ScreenHost;
import app.map.HintCallback;
import app.map.HintItem;
import app.map.MapLayer2;
import app.map.MapOverlay;
import app.map.MarkerItem;
import app.map.MarkerType;
import app.map.callback.MapCallback;
import app.map.flyout.FlyoutContent;
import app.map.hint.AbstractHintLayer;
import app.map.hint.BatchLoader;
import app.map.hint.ConfiguredMapSettings;
import app.map.hint.JourneyOverlay;
import app.map.hint.ListHintLayer;
import app.map.hint.LocationHintLayer;
import app.map.hint.MapHintConsumer;
import app.map.hint.MapModeState;
import app.map.hint.MapSettings;
import app.map.hint.MapStateManager;
import app.map.hint.RouteOverlay;
import app.map.overlay.LocationOverlay;
import app.map.overlay.MapHintManager;
import app.map.overlay.OverlaySettings;
import app.map.selection.MapSelection;
import app.map.view.MapHighlightParams;
import app.map.view.MapView2;
import app.mapitem.MapMoveEvent;
import app.ui.BaseFragment;

import de.talnolor.common.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.haconmap.component.HaconMapComponent;
import de.talnolor.maps.flyout.Flyout;
import de.talnolor.maps.pojo.MapMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * A screen showing a map: the map view, hint layers (routes, journeys, locations) drawn on it, a
 * flyout for the selected item, a header and map hints. With a map key the map's configuration
 * (modes, features) is read; without one the map has no configuration.
 */
public class BasicMapScreen extends BaseFragment {

    /**
     * Switches a map screen between its map and its list of locations.
     */
    public interface ListModeCallback {
        void showList();

        void hideList();
    }

    /**
     * The camera of the map, to put it back later.
     */
    public static class ViewState {
        public final GeoPoint center;
        public final float zoom;

        public ViewState(GeoPoint center, float zoom) {
            this.center = center;
            this.zoom = zoom;
        }
    }

    /**
     * The event the state listeners get when the camera moved.
     */
    public static final String EVENT_VIEWPORT = "VIEWPORT";

    @Nullable
    public final String mapKey;
    public final Context mapContext;
    /**
     * The configuration of the map, null for a screen without map key.
     */
    @Nullable
    public MapSettings mapConfig;
    public final MapView2 mapView;
    public final MapStateManager mapStateManager = new MapStateManager();
    public final MapModeState mapModeState = new MapModeState();
    public final OverlaySettings overlayState = new OverlaySettings();
    @Nullable
    public LocationOverlay locationOverlay;
    /**
     * The screen this map belongs to; it is told when the map is shown.
     */
    @Nullable
    public BaseFragment parentScreen;
    public boolean offlineModeSupported;
    public boolean offlineMode;
    public final List<MapCallback> mapCallbacks = new ArrayList<>();
    public final List<AbstractHintLayer> mapData = new ArrayList<>();
    public final List<Runnable> readyActions = new ArrayList<>();
    public boolean ready;
    @Nullable
    public Flyout flyout;
    @Nullable
    public MapHighlightParams highlight;
    @Nullable
    public MarkerItem selectedMarker;
    @Nullable
    public Location selectedLocation;
    @Nullable
    public GeoPoint focus;
    @Nullable
    public MapStateManager.StateListener mapListener;
    @Nullable
    public View.OnClickListener mapClickListener;
    @Nullable
    public View headerView;
    public int headerEnterDuration;
    public int headerExitDuration;
    public final MapHintManager hintManager;
    public final List<MapHintConsumer> hintConsumers = new ArrayList<>();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The zoom of the camera, for the layers drawn only at some zooms.
     */
    public final MutableLiveData<Float> zoomLevel = new MutableLiveData<>();
    /**
     * The sources of the map's own layers: favourites, take-me-there items, walk circles.
     */
    public final List<MapDataSource> dataSources = new ArrayList<>();
    /**
     * Switches between the map and the list of its locations, for a map with a list mode.
     */
    @Nullable
    public MapModeController modeController;
    @Nullable
    public MapListFragment listFragment;

    /**
     * @throws app.map.MissingMapException when no map is configured under the key
     */
    public BasicMapScreen(@Nullable String mapKey, ScreenHost host, @Nullable BaseFragment parentScreen) {
        super(host);
        this.mapKey = mapKey;
        this.parentScreen = parentScreen;
        this.mapContext = host.getContext();
        if (mapKey != null) {
            mapConfig = new ConfiguredMapSettings(mapContext, mapKey, new int[]{R.raw.haf_maps}, null, null);
        }
        hintManager = new MapHintManager(mapContext);
        mapView = new HaconMapComponent();
        ((HaconMapComponent) mapView).markerClickListener = this::onMarkerClicked;
        mapView.setMapCallback(new MapCallback() {
            @Override
            public void onMapMoved(MapMoveEvent event) {
                onCameraMoved(event);
            }
        });
        if (mapConfig != null) {
            mapModeState.currentMode = mapConfig.getMapMode(null);
            applyMapMode(mapModeState.currentMode);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.haf_screen_map, container, false);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.frag_map_container, mapView.getMapFragment())
                .commit();
        View mapContainer = view.findViewById(R.id.frag_map_container);
        if (mapClickListener != null) {
            mapContainer.setOnClickListener(mapClickListener);
        }
        flyout = new Flyout((LinearLayout) view.findViewById(R.id.map_flyout_container), getChildFragmentManager(), this);
        if (headerView != null) {
            attachHeader(view);
        }
        View tripSearch = view.findViewById(R.id.button_map_trip_search);
        if (mapConfig != null && mapConfig.isTripSearchEnabled()) {
            tripSearch.setVisibility(View.VISIBLE);
            tripSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMapPlannerButtonClicked();
                }
            });
        }
        startHintConsumers((ViewGroup) view.findViewById(R.id.map_hints_layout));
        MultiStateToggleButton modeButton = view.findViewById(R.id.button_map_mode);
        if (mapConfig != null && hasListMode()) {
            modeController = new MapModeController(mapContext, this, mapView, new ListModeCallback() {
                @Override
                public void showList() {
                    BasicMapScreen.this.showList();
                }

                @Override
                public void hideList() {
                    BasicMapScreen.this.hideList();
                }
            });
            modeController.mapModeButton = modeButton;
            modeController.setListenersEnabled(true);
            modeButton.setVisibility(View.VISIBLE);
        }
        return view;
    }

    public boolean hasListMode() {
        for (MapMode mode : mapConfig.getModes()) {
            if (Boolean.TRUE.equals(mode.getSystemModeList())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Puts the layers of the map's sources on the map, as the sources change.
     */
    public void startDataSources() {
        // The map starts at the device's position, when it has one.
        AppUtils.getLocationService(mapContext).createTask(fix -> {
            if (fix != null) {
                runWhenReady(() -> {
                    mapView.setMyLocationEnabled(true);
                    if (mapView instanceof HaconMapComponent) {
                        ((HaconMapComponent) mapView).moveCamera(fix.getPoint(), 15f);
                    }
                });
            }
        }).run();
        OverlayCallback callback = new OverlayCallback(null);
        dataSources.add(new FavoriteLocationMapData(mapConfig, callback));
        dataSources.add(new RalneVikDataSource(mapConfig, callback));
        if (mapConfig.getWalkCircleConf() != null) {
            dataSources.add(new WalkCircleDataSource(mapConfig, mapStateManager, callback, zoomLevel));
        }
        for (MapDataSource source : dataSources) {
            source.startObserving(mapContext, getViewLifecycleOwner(), added -> {
                for (AbstractHintLayer layer : added) {
                    addMapData(layer);
                }
                return Unit.INSTANCE;
            }, removed -> {
                for (AbstractHintLayer layer : removed) {
                    removeMapData(layer);
                }
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * A marker tapped: its location is shown.
     */
    public void onMarkerClicked(@NonNull Location location) {
        showLocation(location);
    }

    public void showList() {
        View view = getView();
        if (view == null) {
            return;
        }
        listFragment = new MapListFragment(mapContext, this, modeController);
        view.findViewById(R.id.map_list_container).setVisibility(View.VISIBLE);
        getChildFragmentManager().beginTransaction().replace(R.id.map_list_container, listFragment).commitAllowingStateLoss();
    }

    public void hideList() {
        View view = getView();
        if (view == null || listFragment == null) {
            return;
        }
        getChildFragmentManager().beginTransaction().remove(listFragment).commitAllowingStateLoss();
        listFragment = null;
        view.findViewById(R.id.map_list_container).setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mapConfig != null) {
            startDataSources();
        }
        ready = true;
        List<Runnable> actions = new ArrayList<>(readyActions);
        readyActions.clear();
        for (Runnable action : actions) {
            action.run();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onShow();
    }

    @Override
    public void onDestroyView() {
        for (MapDataSource source : dataSources) {
            source.stopObserving();
        }
        dataSources.clear();
        stopHintConsumers();
        if (flyout != null) {
            flyout.close(false);
        }
        ready = false;
        flyout = null;
        super.onDestroyView();
    }

    /**
     * Called each time the map is shown; tells the screen the map belongs to.
     */
    public void onShow() {
        if (parentScreen != null) {
            parentScreen.onMapScreenShown(this);
        }
    }

    /**
     * The name the navigation knows this screen by: its map key.
     */
    @Nullable
    public String getNavigationTag() {
        return mapKey;
    }

    /**
     * The trip search button was pressed; screens with a trip planner open it.
     */
    public void onMapPlannerButtonClicked() {
    }

    /**
     * Runs the action once the screen's view exists, at once when it does already. Runs on the
     * main thread.
     */
    public void runWhenReady(final Runnable action) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    runWhenReady(action);
                }
            });
            return;
        }
        if (ready) {
            action.run();
        } else {
            readyActions.add(action);
        }
    }

    /**
     * Shows the view above the map; it fades in over enterDuration ms.
     */
    public void setHeaderView(@Nullable View view, int enterDuration, int exitDuration) {
        this.headerView = view;
        this.headerEnterDuration = enterDuration;
        this.headerExitDuration = exitDuration;
        if (getView() != null) {
            attachHeader(getView());
        }
    }

    public void attachHeader(View root) {
        ViewGroup header = root.findViewById(R.id.map_header_container);
        header.removeAllViews();
        if (headerView == null) {
            return;
        }
        if (headerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) headerView.getParent()).removeView(headerView);
        }
        header.addView(headerView);
        headerView.setAlpha(0f);
        headerView.animate().alpha(1f).setDuration(headerEnterDuration).start();
    }

    // ---- map data ----

    public void addMapData(@NonNull AbstractHintLayer layer) {
        addMapData(layer, false, null);
    }

    /**
     * Puts the layer on the map; route layers then load their geometry in the background, a trip's
     * layer its journey, and are redrawn with it. With zoom the map shows the layer.
     */
    public void addMapData(@NonNull AbstractHintLayer layer, boolean zoom, @Nullable MapHighlightParams params) {
        if (!mapData.contains(layer)) {
            mapData.add(layer);
        }
        mapView.addMapData(layer);
        if (layer instanceof app.map.hint.MapOverlay) {
            Vector<Routable> items = ((app.map.hint.MapOverlay) layer).getItems();
            if (!items.isEmpty()) {
                new Thread(new BatchLoader(mapContext, items, layer), "MapDataLoader").start();
            }
        }
        if (layer instanceof JourneyOverlay) {
            // the trip draws itself: it loads its journey (stops and line), then the layer redraws
            ((JourneyOverlay) layer).trip.draw(ContextUtils.of(mapContext), layer);
        }
        if (zoom) {
            zoomToMapData(layer, true, params);
        }
    }

    public void removeMapData(@Nullable AbstractHintLayer layer) {
        if (layer == null) {
            return;
        }
        mapData.remove(layer);
        mapView.removeMapData(layer);
        if (layer instanceof app.map.hint.MapOverlay) {
            ((app.map.hint.MapOverlay) layer).onRemoved();
        }
    }

    /**
     * Shows the markers of the layer; params, when given, set padding and the callback.
     */
    public void zoomToMapData(@NonNull AbstractHintLayer layer, boolean animated, @Nullable MapHighlightParams params) {
        List<GeoPoint> points = new ArrayList<>();
        addPoints(layer, points);
        if (points.isEmpty()) {
            return;
        }
        MapHighlightParams zoom = params != null ? params : new MapHighlightParams();
        zoom.points = points.toArray(new GeoPoint[0]);
        zoom.animated = animated;
        setHighlight(zoom);
    }

    /**
     * Shows the markers of all layers on the map.
     */
    public void zoomToContent() {
        List<GeoPoint> points = new ArrayList<>();
        for (AbstractHintLayer layer : mapData) {
            addPoints(layer, points);
        }
        if (points.isEmpty()) {
            return;
        }
        MapHighlightParams zoom = new MapHighlightParams();
        zoom.points = points.toArray(new GeoPoint[0]);
        setHighlight(zoom);
    }

    public static void addPoints(AbstractHintLayer layer, List<GeoPoint> points) {
        if (layer.hints == null) {
            return;
        }
        for (HintItem hint : layer.hints) {
            if (hint.location != null && hint.location.getPoint() != null) {
                points.add(hint.location.getPoint());
            }
        }
    }

    /**
     * Moves the camera as the params say, once the map has its size.
     */
    public void setHighlight(@NonNull final MapHighlightParams params) {
        this.highlight = params;
        runWhenReady(new Runnable() {
            @Override
            public void run() {
                mapView.zoom(params);
            }
        });
    }

    public void zoomToLocation(@NonNull Location location, boolean animated) {
        MapHighlightParams params = new MapHighlightParams();
        params.points = new GeoPoint[]{location.getPoint()};
        params.animated = animated;
        setHighlight(params);
    }

    /**
     * Centres the map on the location, zoomed in with zoom.
     */
    public void moveToLocation(@NonNull Location location, boolean zoom, boolean animated) {
        MapHighlightParams params = new MapHighlightParams();
        params.points = new GeoPoint[]{location.getPoint()};
        params.animated = animated;
        params.zoomToPoints = zoom;
        setHighlight(params);
    }

    @NonNull
    public AbstractHintLayer createLocationLayer(@NonNull Location location) {
        return new LocationHintLayer(mapContext, location, MarkerType.NORMAL, new OverlayCallback(null));
    }

    /**
     * Puts a marker for the location on the map and returns its layer.
     */
    @NonNull
    public AbstractHintLayer addLocation(@NonNull Location location) {
        AbstractHintLayer layer = createLocationLayer(location);
        addMapData(layer);
        return layer;
    }

    public void showLocation(@NonNull Location location) {
        showLocation(location, false);
    }

    /**
     * Selects the location on the map; with zoom the map moves to it. On a map with flyouts the
     * location's flyout opens.
     */
    public void showLocation(@NonNull Location location, boolean zoom) {
        selectedLocation = location;
        overlayState.mapSelection.select(new MapSelection.Item(location));
        if (zoom) {
            zoomToLocation(location, true);
        }
        if (mapConfig != null && mapConfig.getFlyoutConfig() != null) {
            showFlyout(new LocationFlyout(appContext, location, this, null), true);
        }
    }

    /**
     * Clears the selection when it is the location, and closes its flyout.
     */
    public void clearLocation(@Nullable Location location) {
        if (selectedLocation != null && selectedLocation == location) {
            selectedLocation = null;
            overlayState.mapSelection.select(null);
            if (flyout != null) {
                flyout.close(false);
            }
        }
    }

    @NonNull
    public AbstractHintLayer createConnectionLayer(@NonNull Connection connection) {
        return new RouteOverlay(mapContext, connection, new OverlayCallback(null)).setup();
    }

    /**
     * Puts the connection on the map and shows it.
     */
    @NonNull
    public AbstractHintLayer showConnection(@NonNull Connection connection, @Nullable MapHighlightParams params) {
        AbstractHintLayer layer = createConnectionLayer(connection);
        addMapData(layer, true, params);
        return layer;
    }

    @NonNull
    public AbstractHintLayer createMapData(@NonNull Trip trip, boolean hideStopovers) {
        return new JourneyOverlay(mapContext, trip, new OverlayCallback(null), hideStopovers).setup();
    }

    /**
     * Puts the layer on the map, when not there yet, and shows the section from its departure to
     * its arrival; a walk opens its walk directions in the flyout. On the main thread, when the map
     * is ready.
     */
    public void showSection(@NonNull final JourneySection section, @Nullable final AbstractHintLayer layer, final boolean animated) {
        runWhenReady(new Runnable() {
            @Override
            public void run() {
                if (layer != null && !mapData.contains(layer)) {
                    addMapData(layer);
                }
                MapHighlightParams params = new MapHighlightParams();
                params.points = new GeoPoint[]{section.getDepartureStop().getLocation().getPoint(), section.getArrivalStop().getLocation().getPoint()};
                params.animated = animated;
                setHighlight(params);
                if (section instanceof TypedSection && ((TypedSection) section).getType() == TalnolorDataTypes.IVGisType.WALK) {
                    showFlyout(new WalkDirectionsFlyout(mapContext, (TypedSection) section, BasicMapScreen.this, layer, true), animated);
                }
            }
        });
    }

    /**
     * A layer with a marker at each location of the events.
     */
    @NonNull
    public AbstractHintLayer createEventLayer(@NonNull EventResult events) {
        Vector<HintItem> hints = new Vector<>();
        for (Location location : events.getLocations()) {
            hints.add(new HintItem(location, null, MarkerType.NORMAL));
        }
        return new ListHintLayer(mapContext, hints, new OverlayCallback(null)).setup();
    }

    /**
     * Puts the events' locations on the map and returns their layer; null puts nothing.
     */
    @Nullable
    public AbstractHintLayer showEventResult(@Nullable EventResult events) {
        if (events == null) {
            return null;
        }
        AbstractHintLayer layer = createEventLayer(events);
        addMapData(layer);
        return layer;
    }

    // ---- flyout, markers, hints ----

    /**
     * Shows the content in the flyout; null closes the flyout.
     */
    public void showFlyout(@Nullable final FlyoutContent content, final boolean animated) {
        runWhenReady(new Runnable() {
            @Override
            public void run() {
                if (flyout == null) {
                    return;
                }
                if (content == null) {
                    flyout.close(false);
                } else {
                    flyout.show(content, mapConfig != null && mapConfig.isFlyoutsInitiallyExpanded());
                }
            }
        });
    }

    public void selectMarker(@Nullable MarkerItem item) {
        selectedMarker = item;
    }

    /**
     * Shows the text as a map hint for a few seconds.
     */
    public void showNotification(@StringRes int textRes) {
        hintManager.addHint(TalnolorDataTypes.MapHintType.NOTIFICATION, textRes);
    }

    public void startHintConsumers(ViewGroup hintsLayout) {
        stopHintConsumers();
        for (TalnolorDataTypes.MapHintType type : new TalnolorDataTypes.MapHintType[]{
                TalnolorDataTypes.MapHintType.NOTIFICATION, TalnolorDataTypes.MapHintType.LOADING_INDICATOR}) {
            MapHintConsumer consumer = new MapHintConsumer(type, hintManager.hintQueues.get(type), hintManager.getHintView(type, hintsLayout));
            hintManager.hints.add(consumer);
            hintConsumers.add(consumer);
            consumer.thread.setDaemon(true);
            consumer.thread.start();
        }
    }

    public void stopHintConsumers() {
        for (MapHintConsumer consumer : hintConsumers) {
            consumer.queue.offer(consumer.stopSignal);
            hintManager.hints.remove(consumer);
        }
        hintConsumers.clear();
    }

    public void setStationFilterSuspended(boolean suspended) {
        overlayState.stationFilterSuspended = suspended;
    }

    public void removeMapCallback(MapCallback callback) {
        mapCallbacks.remove(callback);
    }

    /**
     * Keeps the map centred on the point; null lets the map move freely.
     */
    public void setFocus(@Nullable GeoPoint point) {
        focus = point;
        if (point != null) {
            MapHighlightParams params = new MapHighlightParams();
            params.points = new GeoPoint[]{point};
            setHighlight(params);
        }
    }

    /**
     * Replaces the listener for changes of the map state; null only removes the old one.
     */
    public void setMapListener(@Nullable MapStateManager.StateListener listener) {
        if (mapListener != null) {
            mapStateManager.removeListener(mapListener);
        }
        if (listener != null) {
            mapStateManager.listenerList.add(listener);
        }
        mapListener = listener;
    }

    public void setOnMapClickListener(@Nullable View.OnClickListener listener) {
        mapClickListener = listener;
        View view = getView();
        if (view != null) {
            view.findViewById(R.id.frag_map_container).setOnClickListener(listener);
        }
    }

    public void bringToFront() {
        mapView.bringToFront();
    }

    /**
     * Back leaves the map unless a flyout is open.
     */
    public boolean isBackEnabled() {
        return flyout == null || flyout.getState() == Flyout.State.CLOSED;
    }

    public void onCameraMoved(MapMoveEvent event) {
        zoomLevel.postValue(event.zoom);
        if (focus != null && !focus.equals(event.center)) {
            focus = null;
        }
        HaconMapComponent view = mapView instanceof HaconMapComponent ? (HaconMapComponent) mapView : null;
        if (view != null && view.getWidth() > 0) {
            mapStateManager.visiblePoints = new GeoPoint[]{view.fromPixels(0, view.getHeight()), view.fromPixels(view.getWidth(), 0)};
        }
        for (MapCallback callback : new ArrayList<>(mapCallbacks)) {
            callback.onMapMoved(event);
        }
        mapStateManager.notifyListeners(EVENT_VIEWPORT);
    }

    @NonNull
    public ViewState getViewState() {
        return new ViewState(mapView.getCenter(), mapView.getZoomLevel());
    }

    public void applyViewState(@Nullable ViewState state) {
        if (state == null || state.center == null) {
            return;
        }
        if (mapView instanceof HaconMapComponent) {
            ((HaconMapComponent) mapView).moveCamera(state.center, state.zoom);
        }
    }

    // ---- layers and modes ----

    @Nullable
    public MapMode getDefaultMapMode() {
        return mapConfig != null ? mapConfig.getMapMode(null) : null;
    }

    /**
     * Shows the base map of the mode: the native map, satellite, or no base map for modes drawn
     * from tile URLs.
     */
    public void applyMapMode(@Nullable MapMode mode) {
        mapModeState.currentMode = mode;
        if (mode == null) {
            return;
        }
        if (Boolean.TRUE.equals(mode.getSystemModeSatellite())) {
            mapView.setMapMode(MapOverlay.SATELLITE);
        } else if (Boolean.TRUE.equals(mode.getSystemModeMap())) {
            mapView.setMapMode(MapOverlay.NORMAL);
        } else {
            mapView.setMapMode(MapOverlay.EMPTY);
        }
    }

    public void enableOfflineMode() {
        offlineMode = true;
    }

    public void disableOfflineMode() {
        offlineMode = false;
    }

    public void addLayer(@NonNull MapLayer2 layer) {
        mapView.addLayer(layer);
    }

    public void removeLayer(@NonNull MapLayer2 layer) {
        mapView.removeLayer(layer);
    }

    /**
     * Space above the map that a panel covers; animated through ObjectAnimator.
     */
    public void setMapPaddingTop(int top) {
        mapView.setPadding(0, top, 0, 0);
    }

    // ---- HintCallback ----

    /**
     * Keeps the map in step with a hint layer of this screen: redraws it when it changed and
     * drops it when it was removed, then runs the given action, if any. May be called from any
     * thread.
     */
    public class OverlayCallback implements HintCallback {
        @Nullable
        public final Runnable onChanged;

        public OverlayCallback(@Nullable Runnable onChanged) {
            this.onChanged = onChanged;
        }

        @Override
        public void onLayerUpdated(final AbstractHintLayer layer) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mapView.hasMapData(layer)) {
                        mapView.removeMapData(layer);
                        mapView.addMapData(layer);
                    }
                    if (onChanged != null) {
                        onChanged.run();
                    }
                }
            });
        }

        @Override
        public void onOverlayRemoved(final AbstractHintLayer layer) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mapData.remove(layer);
                    mapView.removeMapData(layer);
                    if (onChanged != null) {
                        onChanged.run();
                    }
                }
            });
        }
    }
}
