package app.map.overlay;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import app.hci.util.HciUtilsKt;
import app.main.ar.ArActivityHelper;
import app.main.ar.ArCapable;
import app.main.ar.ArLauncher;
import app.main.ar.ArSupport;
import app.map.MapOverlay;
import app.map.callback.OfflineSupportCallback;
import app.map.hint.MapModeState;
import app.map.hint.MapSettings;
import app.map.hint.OfflineTileRegistry;
import app.map.offline.OfflineDownloadTask;
import app.tilelayer.MapTileLayers;
import app.map.view.MapView2;
import app.storage.ProfilePreferences;

import de.talnolor.maps.pojo.MapMode;
import de.talnolor.maps.pojo.OfflineSupport;
import de.talnolor.maps.screen.BasicMapScreen;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.MultiStateToggleButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Controller to help {@link BasicMapScreen} to choose, select and toggle MapModes.
 */
public class MapModeController
{
    /**
     * ProfilePreferences key of the currently selected MapMode.
     */
    private static final String PREFERENCE_KEY_CURRENT_MODE = "currentmode";
    /**
     * Android Context
     */
    public Context context;

    /**
     * MapScreen
     */
    public
    @NonNull
    BasicMapScreen mapScreen;

    /**
     * MapView
     */
    @NonNull
    public MapView2 mapView;

    /**
     * The MapModes currently selectable for this MapScreen.
     */
    public MapModeList modeList;
    /**
     * Map Mode data container and logic
     */
    public MapModeState mapModeData;
    /**
     * MapModeChangeListener
     */
    public OnMapModeChangedListener modeChangedListener;

    /**
     * ToggleListener
     */
    public BasicMapScreen.ListModeCallback toggleListener;

    public interface OnMapModeChangedListener
    {
        void onMapModeChanged(@NonNull MapMode mapMode);
    }

    public MultiStateToggleButton mapModeButton;
    public MultiStateToggleButton offlineButton;

    public void setListenersEnabled(boolean enabled)
    {
        if (mapModeButton != null)
        {
            // A new listener is built on each enable. Disabling sets null listeners on both
            // buttons.
            MapModeToggleListener listener = enabled ? new MapModeToggleListener(mapModeButton) : null;
            mapModeButton.setOnSelectionChangedListener(listener);
            mapModeButton.setOnMapContentVisibilityChangedListener(listener);
        }
        if (offlineButton != null)
        {
            MapModeSelectionListener listener = enabled ? new MapModeSelectionListener() : null;
            offlineButton.setOnSelectionChangedListener(listener);
        }
    }

    public MapMode getSelectedMode()
    {
        return modeList.getMapMode();
    }

    /**
     * Activates the given MapMode as current one and applies its map type or tile layers.
     *
     * @param mapMode the chosen MapMode.
     */
    @UiThread
    public void selectMapMode(@NonNull MapMode mapMode)
    {
        MapMode oldMapMode;
        // A mode with the same id counts as already active; the method returns without posting
        // events or changing layers.
        synchronized (this)
        {
            mapModeData = mapScreen.mapModeState;
            oldMapMode = mapModeData.currentMode;
            // If this Mode is already active, do nothing
            if (oldMapMode != null && oldMapMode.getId().equals(mapMode.getId()))
            {
                return;
            }

            mapModeData.currentMode = mapMode;
            // The change event goes out before the selection index and the listener are updated.
            mapModeData.eventBus.post(new MapModeState.MapModeChangedEvent(mapModeData, "mapmodechanged"));
            modeList.setSelected(mapScreen.mapModeState.currentMode);
            if (modeChangedListener != null)
            {
                modeChangedListener.onMapModeChanged(mapMode);
            }
            if (mapScreen.mapConfig.shouldRefreshTiles())
            {
                mapModeData.applyMode();
            }
            // Tile layers that belong to another mode get hideLayers and are dropped, so the
            // branch below builds new ones for this mode.
            if (mapModeData.mapTileLayers != null && !mapModeData.mapTileLayers.getId().equals(mapMode.getId()))
            {
                mapModeData.mapTileLayers.hideLayers();
                mapModeData.mapTileLayers = null;
            }
            // The system flags are nullable Booleans, and null counts as false. The first true
            // flag wins, in the order map, satellite, list.
            if (mapMode.getSystemModeMap() != null && mapMode.getSystemModeMap())
            {
                mapView.setMapMode(MapOverlay.NORMAL);
            }
            else if (mapMode.getSystemModeSatellite() != null && mapMode.getSystemModeSatellite())
            {
                mapView.setMapMode(MapOverlay.SATELLITE);
            }
            else if (mapMode.getSystemModeList() != null && mapMode.getSystemModeList())
            {
                toggleListener.showList();
            }
            else
            {
                // Only create new tile layers if there are none or they belong to another mode
                if (mapModeData.mapTileLayers == null || !mapModeData.mapTileLayers.getId().equals(mapMode.getId()))
                {
                    mapView.setMapMode(MapOverlay.EMPTY);

                    if (mapMode.getOfflineSupport() != null)
                    {
                        // Modes with offline support get a download starter. Building it starts
                        // the download at once, so this happens each time layers are created for
                        // such a mode.
                        mapModeData.mapTileLayers = new MapTileLayers(context, mapMode, mapScreen, new MapModeController.MapModeDownloadStarter(mapMode));
                    }
                    else
                    {
                        mapModeData.mapTileLayers = new MapTileLayers(context, mapMode, mapScreen, null);
                    }
                    mapModeData.mapTileLayers.showLayers();
                }
            }
            // The list is hidden only when leaving a list mode for a mode whose list flag is
            // explicitly false.
            if ((oldMapMode != null && Boolean.TRUE.equals(oldMapMode.getSystemModeList()))
                    && (mapMode.getSystemModeList() != null && !mapMode.getSystemModeList()))
            {
                toggleListener.hideList();
            }
        }
    }

    /**
     * MapModeList holds the selectable map modes and the list modes and remembers the selected
     * mode of each.
     */
    public
    @UiThread
    static class MapModeList
    {
        public List<MapMode> mapModes = new ArrayList<>();
        public List<MapMode> systemModes = new ArrayList<>();
        /**
         * tells if the current project allows offline mode
         */
        public boolean hasOfflineModes = false;

        /**
         * Initialize this list from the modes of the given MapSettings
         */
        public MapModeList(@NonNull MapSettings config, @NonNull MapView2 mapView)
        {
            hasOfflineModes = config.isOfflineModeAllowed();

            for (MapMode mode : config.getModes())
            {
                // A mode is selectable as a map if it is a system map or satellite mode on a map
                // view other than the named component class, or if it has tile URLs.
                if (((Boolean.TRUE.equals(mode.getSystemModeMap()) || Boolean.TRUE.equals(mode.getSystemModeSatellite())) && !"de.talnolor.haconmap.component.HaconMapComponent".equals(mapView.getClass().getName())) || !mode.getUrls().isEmpty() || !mode.getRetinaUrls().isEmpty())
                {
                    mapModes.add(mode);
                }

                // A mode can be in both lists.
                if (Boolean.TRUE.equals(mode.getSystemModeList()))
                {
                    systemModes.add(mode);
                }
            }
        }

        /**
         * Returns the position of the given MapMode in this list.
         *
         * @return -1 if this mode can't be found at all, otherwise an index inside the boundaries.
         */
        public int indexOf(@Nullable MapMode mapMode)
        {
            if (mapMode == null)
            {
                return -1;
            }
            // Positions match the toggle button. Slot 0 is the offline slot when offline modes are
            // allowed, followed by one slot for all map modes and one for all list modes. E.g.
            // with offline allowed and both lists non-empty, any map mode gives 1 and any list
            // mode gives 2.
            int position = hasOfflineModes ? 1 : 0;
            if (hasMapModes())
            {
                if (mapModes.contains(mapMode))
                {
                    return position;
                }
                position++;
            }
            if (!systemModes.isEmpty())
            {
                if (systemModes.contains(mapMode))
                {
                    return position;
                }
                position++;
            }
            return -1;
        }

        /**
         * Index of the selected list mode, or -1 if none was selected
         */
        public int systemModeIndex = -1;

        @Nullable
        public MapMode getSystemMode()
        {
            if (systemModeIndex != -1)
            {
                // The index comes from setSelected. With nothing selected the first list mode is
                // used, or null if there are none.
                return systemModes.get(systemModeIndex);
            }
            return systemModes.size() > 0 ? systemModes.get(0) : null;
        }

        /**
         * Index of the selected map mode, or -1 if none was selected
         */
        public int mapModeIndex = -1;

        @Nullable
        public MapMode getMapMode()
        {
            if (mapModeIndex != -1)
            {
                return mapModes.get(mapModeIndex);
            }
            // With nothing selected the first map mode is used, or null if there are none.
            return mapModes.size() > 0 ? mapModes.get(0) : null;
        }

        public boolean hasMapModes()
        {
            return !mapModes.isEmpty();
        }

        /**
         * A null mode, or one in neither list, leaves the previous selection unchanged. Matching
         * uses equals.
         */
        public void setSelected(MapMode mode) {
            if (mode != null) {
                if (mapModes.contains(mode)) {
                    mapModeIndex = mapModes.indexOf(mode);
                }
                if (systemModes.contains(mode)) {
                    systemModeIndex = systemModes.indexOf(mode);
                }
            }
        }
    }

    /**
     * Create a new instance of this containing and managing a MapModeList for the given MapScreen.
     */
    public MapModeController(Context context, @NonNull BasicMapScreen mapScreen, @NonNull MapView2 mapView, BasicMapScreen.ListModeCallback toggleListener)
    {
        this.context = context;
        this.mapScreen = mapScreen;
        this.mapView = mapView;
        this.toggleListener = toggleListener;
        this.modeList = new MapModeList(mapScreen.mapConfig, mapView);

        // The offline state is touched only when the screen supports offline mode.
        if (mapScreen.offlineModeSupported)
        {
            if (mapScreen.mapConfig.isOfflineEnabled())
            {
                mapScreen.enableOfflineMode();
            }
            else
            {
                mapScreen.disableOfflineMode();
            }
        }

        // read preferences and set current map mode from it
        ProfilePreferences mapPreferences = HciUtilsKt.getMapPreferences(mapScreen.mapConfig, "mobilitymapsettings");
        // With no stored id, or an id findMode cannot resolve, setSelected does nothing and the
        // getters fall back to the first modes.
        String selectedCurrentModeId = mapPreferences.preferences.getString(PREFERENCE_KEY_CURRENT_MODE, null);
        MapMode currentMode = mapScreen.mapConfig.getMapMode(selectedCurrentModeId);
        modeList.setSelected(currentMode);
    }

    public boolean isModeListAvailable()
    {
        return modeList.hasMapModes();
    }

    /**
     * Switches between the AR view, the list mode and the map mode.
     */
    public class MapModeToggleListener implements MultiStateToggleButton.OnSelectionChangedListener, MultiStateToggleButton.OnMapContentVisibilityChangedListener
    {
        public MultiStateToggleButton toggleButton;
        /**
         * The enclosing controller, used by {@link MapModeSwitchCallback}.
         */
        final MapModeController outer = MapModeController.this;

        public MapModeToggleListener(@NonNull MultiStateToggleButton multiStateToggleButton)
        {
            toggleButton = multiStateToggleButton;
        }

        @Override
        public void onSelectionChanged(String... values)
        {
            if (values == null || values.length != 1)
            {
                // only a single selected value is handled
                return;
            }

            // If the AR component is installed it starts directly. Otherwise it is launched only
            // when the activity implements ArCapable; MapModeSwitchCallback handles the outcome.
            if (values[0].equals("AR"))
            {
                Webbug.trackEvent("mobilitymap-displayed", new Webbug.Param("type", "augmented"));
                ArSupport arSupport = new ArSupport(context);
                if (arSupport.isInstalled())
                {
                    HciUtilsKt.startArActivity(context);
                }
                else if (mapScreen.getActivity() instanceof ArCapable)
                {
                    new ArLauncher(mapScreen, arSupport, new ArActivityHelper(mapScreen.getActivity()),
                            new MapModeSwitchCallback(this))
                            .launch();
                }
            }
            else if (values[0].equals("LIST") && modeList.getSystemMode() != null)
            {
                selectMapMode(modeList.getSystemMode());
            }
            else if (values[0].equals("MAP"))
            {
                selectMapMode(modeList.getMapMode());
            }
        }
    }

    /**
     * This is used on the OfflineButton to switch offline modes.
     */
    public class MapModeSelectionListener implements MultiStateToggleButton.OnSelectionChangedListener
    {
        @Override
        public void onSelectionChanged(String... values)
        {
            if (values == null || values.length != 1)
            {
                // only a single selected value is handled
                return;
            }

            Iterator<MapMode> iterator = modeList.mapModes.iterator();

            while (iterator.hasNext())
            {
                MapMode mapMode = iterator.next();
                // Offline button values are mode ids. The first matching map mode is selected, and
                // an unknown id is ignored.
                if (mapMode.getId().equals(values[0]))
                {
                    selectMapMode(mapMode);
                    break;
                }
            }
        }
    }

    /**
     * Download item for the offline base package of a MapMode.
     */
    public class OfflineMapModeInfo implements OfflineDownloadTask.DownloadItem
    {
        public MapMode mode;
        public File offlineDirectory;

        public OfflineMapModeInfo(MapMode mapMode)
        {
            mode = mapMode;
            // Without a base package offlineDirectory stays null, and isMissing then always
            // returns false.
            if (!TextUtils.isEmpty(mode.getOfflineSupport().getBasePackage()))
            {
                // If getExternalFilesDir returns null, this becomes a File for the bare package
                // name.
                offlineDirectory = new File(context.getExternalFilesDir("tiles"), mode.getOfflineSupport().getBasePackage());
            }
        }

        @Override
        public boolean isMissing()
        {
            return offlineDirectory != null && !offlineDirectory.exists();
        }

        @NonNull
        @Override
        public String getPackageName()
        {
            return mode.getOfflineSupport().getBasePackage();
        }

        @Override
        public String getUrl()
        {
            // This item gives no URL, a fixed progress of -1 and no error.
            return null;
        }

        @Override
        public int getProgress()
        {
            return -1;
        }

        @Override
        public String getError()
        {
            return null;
        }
    }

    /**
     * Starts the download of the offline package and registers the offline support of a MapMode.
     */
    public class MapModeDownloadStarter implements OfflineSupportCallback
    {
        public MapMode mode;

        public MapModeDownloadStarter(MapMode mapMode)
        {
            mode = mapMode;
            // Constructing this starts the offline download right away, then registers the mode's
            // offline support under its id.
            new OfflineDownloadTask(context, null, new OfflineMapModeInfo(mapMode)).start();
            OfflineTileRegistry registry = OfflineTileRegistry.getInstance();
            String id = mapMode.getId();
            OfflineSupport offlineSupport = mapMode.getOfflineSupport();
            registry.offlineSupports.put(id, offlineSupport);
        }
    }
}
