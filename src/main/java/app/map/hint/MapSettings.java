package app.map.hint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.maps.pojo.BoundingBox;
import de.talnolor.maps.pojo.DisplayOptions;
import de.talnolor.maps.pojo.FlyoutConfig;
import de.talnolor.maps.pojo.LiveMap;
import de.talnolor.maps.pojo.MapMode;
import de.talnolor.maps.pojo.MobilityMap;
import de.talnolor.maps.pojo.NetworkHaitiLayer;
import de.talnolor.maps.pojo.Reachability;
import de.talnolor.maps.pojo.WalkCircleConf;

import java.util.List;

/**
 * The configuration of one map: its modes, layers and which map features are on.
 */
public interface MapSettings {
    @Deprecated
    boolean isLiveMapDrawRealtimeHint();

    LiveMap getLiveMap();

    boolean isShowFavorites();

    boolean isMaterialSwitcherEnabled();

    boolean isAugmentedRealityEnabled();

    /**
     * Identifies the configuration a saved map state belongs to.
     */
    @NonNull
    String getStateHash();

    boolean isQuickWalkButtonEnabled();

    boolean isFlyoutsInitiallyExpanded();

    /**
     * The mode with the id, else the default mode, else the first one.
     */
    @Nullable
    MapMode getMapMode(@Nullable String modeId);

    boolean isShowListFlyoutEnabled();

    MobilityMap getMobilityMap();

    boolean isTripSearchEnabled();

    boolean isShowBoundingBoxEnabled();

    String getKey();

    String getName();

    boolean isCurrentPositionEnabled();

    boolean isInitialZoomCurrentPositionEnabled();

    boolean isRotationEnabled();

    boolean isTiltEnabled();

    NetworkHaitiLayer getNetworkLayer();

    BoundingBox getBoundingBoxMax();

    boolean isSettingsScreenSinglePage();

    BoundingBox getBoundingBox();

    boolean isShowRalneVik();

    Reachability getReachability();

    boolean isSaveSettingsPersistent();

    boolean isShowNearbyLocationsInFlyout();

    boolean matchesHash(@NonNull String hash);

    boolean isSettingsButtonBarShortcut();

    boolean isExternalProductFilterEnabled();

    boolean isLongClickEnabled();

    boolean isMarkPositionEnabled();

    boolean isLocationSearchEnabled();

    @NonNull
    List<MapMode> getModes();

    boolean isSettingsScreenEnabled();

    @Nullable
    WalkCircleConf getWalkCircleConf();

    /**
     * Whether the tile layers are put on the map again when the mode is chosen anew.
     */
    boolean shouldRefreshTiles();

    /**
     * Whether the map offers offline base maps at all.
     */
    boolean isOfflineModeAllowed();

    /**
     * Whether the map starts in offline mode.
     */
    boolean isOfflineEnabled();

    @Nullable
    FlyoutConfig getFlyoutConfig();

    boolean hasLiveMap();

    /**
     * Whether the live map shows the positions of trains.
     */
    boolean hasTrainPositions();

    @NonNull
    DisplayOptions getDisplayOptions();
}
