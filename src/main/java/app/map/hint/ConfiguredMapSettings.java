/*
 * Builds one map's settings from raw JSON resources and serves them through the MapSettings
 * getters. The constructor first loads shared common files into id-keyed maps for modes, overlays,
 * location groups, location layers and bounding boxes. It then parses the candidate configuration
 * resources with a parser whose adapters receive those same maps, and keeps the map whose name
 * matches the key. When both mroc data and an hci-to-mroc mapping are given, it edits that map in
 * place: modes without a matching base layer are pruned, matched modes take label, zoom, bounds
 * and urls from the layer, and quick-selection overlays are matched the same way. Most getters
 * read straight from the chosen map.
 */
package app.map.hint;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.map.MissingMapException;
import app.map.adapter.BoundingBoxAdapter;
import app.map.adapter.HaitiLayerAdapter;
import app.map.adapter.LocationGroupAdapter;
import app.map.adapter.LocationLayerAdapter;
import app.map.adapter.MapModeAdapter;
import com.app.json.AdapterRegistryBuilder;
import com.app.json.ConfigException;
import com.app.json.ConfigParser;
import app.util.HafasUtils;

import de.talnolor.data.MapConfig;
import de.talnolor.data.MapConfigs;
import de.talnolor.data.MapLayer;
import de.talnolor.maps.data.MapHciMapping;
import de.talnolor.maps.pojo.BoundingBox;
import de.talnolor.maps.pojo.DisplayOptions;
import de.talnolor.maps.pojo.FlyoutConfig;
import de.talnolor.maps.pojo.HaitiLayer;
import de.talnolor.maps.pojo.LiveMap;
import de.talnolor.maps.pojo.LocationGroup;
import de.talnolor.maps.pojo.LocationLayer;
import de.talnolor.maps.pojo.Map;
import de.talnolor.maps.pojo.MapCommons;
import de.talnolor.maps.pojo.MapConfigurations;
import de.talnolor.maps.pojo.MapMode;
import de.talnolor.maps.pojo.MobilityMap;
import de.talnolor.maps.pojo.NetworkHaitiLayer;
import de.talnolor.maps.pojo.QuickSelectionGroup;
import de.talnolor.maps.pojo.QuickSelectionItem;
import de.talnolor.maps.pojo.Reachability;
import de.talnolor.maps.pojo.WalkCircleConf;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConfiguredMapSettings implements MapSettings {

    /**
     * Key given to the constructor; a map entry is chosen only if its name equals this key.
     */
    public String mapKey;
    /**
     * The chosen map; the constructor throws MissingMapException rather than finish with it null.
     */
    public Map mapSettings;
    /**
     * Set in the constructor from mapSettings.hashCode() right after loading, before the mroc
     * merge below edits the modes; returned by getStateHash.
     */
    public String hashKey = "UNKNOWN";

    /**
     * Filled by loadCommonFile; the same map instances are handed to the adapters, and the common
     * files load first, so these maps are already filled when the configuration files are parsed.
     */
    public java.util.Map<String, MapMode> modesById = new HashMap<>();
    public java.util.Map<String, HaitiLayer> overlaysById = new HashMap<>();
    public java.util.Map<String, LocationGroup> locationGroupsById = new HashMap<>();
    public java.util.Map<String, LocationLayer> locationLayersById = new HashMap<>();
    public java.util.Map<String, BoundingBox> boundingBoxesById = new HashMap<>();

    /**
     * mapRaws are tried in order; the mroc merge runs only when mroc, m2mapInfo and
     * m2mapInfo.configNames are all non-null.
     */
    public ConfiguredMapSettings(Context context, String mapKey, int[] mapRaws,
                                 @Nullable MapConfigs mroc, @Nullable MapHciMapping m2mapInfo) {
        this.mapKey = mapKey;

        AdapterRegistryBuilder builder = new AdapterRegistryBuilder();
        builder.registerAdapter(MapMode.class, new MapModeAdapter(modesById));
        builder.registerAdapter(HaitiLayer.class, new HaitiLayerAdapter(overlaysById));
        builder.registerAdapter(LocationGroup.class, new LocationGroupAdapter(locationGroupsById));
        builder.registerAdapter(LocationLayer.class, new LocationLayerAdapter(locationLayersById));
        builder.registerAdapter(BoundingBox.class, new BoundingBoxAdapter(boundingBoxesById));
        // This adapter-aware parser is used only for the configuration files; the common files use
        // a plain parser.
        ConfigParser configParser = builder.build();

        try {
            loadCommonResources(context);
            // For mapRaws {a, b}: if a holds a map named mapKey, b is never read; otherwise b is
            // parsed too.
            for(int mapRaw : mapRaws) {
                loadConfiguration(context, mapKey, configParser, mapRaw);
                if(mapSettings != null) {
                    break;
                }
            }
        } catch (Exception ex) {
            // Any failure while reading or parsing, IOException included, becomes a
            // ConfigException naming the key; MissingMapException is thrown after the try, so it
            // is not wrapped.
            throw new ConfigException("invalid configuration for key: " + mapKey, ex);
        }
        if (mapSettings == null) {
            throw new MissingMapException(mapKey);
        } else {
            // matchesHash later compares against the numeric form of this value.
            hashKey = String.valueOf(mapSettings.hashCode());
        }
        // if we have mroc data, intersect with mroc info
        Map mapSettings = this.mapSettings;
        int systemModeIndex;
        int systemModeCount;
        // The merge runs once for each config name mapped to this key, and each name picks the
        // first mroc config whose tags contain it; with several matching names the steps repeat,
        // so later configs overwrite fields set by earlier ones and may remove more modes.
        if (mroc != null && m2mapInfo != null && m2mapInfo.configNames != null) {
            // mapping from hci to mroc
            List<String> configNames = m2mapInfo.configNames.get(mapKey);
            if (configNames != null) {
                for (String key : configNames) {
                    MapConfig mapConfig = null;
                    for (MapConfig c : mroc.configs) {
                        if (c.tags.contains(key)) {
                            mapConfig = c;
                            break;
                        }
                    }
                    if (mapConfig != null) {
                        // Counts the modes flagged as the list system mode, which are never
                        // pruned; the count throws if it would overflow int.
                        if (getModes().isEmpty()) {
                            systemModeCount = 0;
                        } else {
                            systemModeCount = 0;
                            for (MapMode mapMode : mapSettings.getModes()) {
                                if (mapMode.getSystemModeList() && ++systemModeCount < 0) {
                                    throw new ArithmeticException("Count overflow has happened.");
                                }
                            }
                        }
                        // Example: with 2 list modes among 5 modes the limit is 3, so unmatched
                        // modes are removed only while more than 3 remain, which leaves the list
                        // modes plus at least one other.
                        int systemModeLimit = systemModeCount + 1;
                        // 1. loop over given modes and
                        //    1.1 leave them out if not delivered by mroc
                        //    1.2 set alpha and url
                        for (systemModeIndex = getModes().size() - 1; systemModeIndex >= 0; systemModeIndex--) {
                            MapMode mapMode = mapSettings.getModes().get(systemModeIndex);
                            // List-type modes are left untouched.
                            if (!mapMode.getSystemModeList()) {
                                // find corresponding MapLayer;
                                // 1. new lookup (hci to mroc)
                                String mockName = m2mapInfo.mapModes.get(mapMode.getId());
                                if (mockName == null) {
                                    // 2. defaults for SAT and MAP
                                    if (mapMode.getSystemModeMap()) {
                                        mockName = "NATIVE";
                                    } else if (mapMode.getSystemModeSatellite()) {
                                        mockName = "NATIVE_SATELLITE";
                                    }
                                }
                                // 3. normal lookup (hci and mroc)
                                if (mockName == null) {
                                    mockName = mapMode.getId();
                                }
                                // Base layers are matched by id with null-safe equality; the first
                                // match wins.
                                MapLayer mapLayer = null;
                                if (mockName != null) {
                                    for (MapLayer layer : mapConfig.baseLayers) {
                                        if (kotlin.jvm.internal.Intrinsics.areEqual(layer.id, mockName)) {
                                            mapLayer = layer;
                                            break;
                                        }
                                    }
                                }
                                // An unmatched mode is skipped either way, but it stays in the
                                // list when the list is already down to the limit.
                                if (mapLayer == null) {
                                    // if it's the last one, don't delete it
                                    if(mapSettings.getModes().size() > systemModeLimit) {
                                        mapSettings.getModes().remove(systemModeIndex);
                                    }
                                    continue;
                                }
                                mapMode.getId();
                                // The matched layer overwrites name, notice, zoom range and alpha;
                                // the bounding boxes become new BoundingBox objects built from the
                                // layer's boxes, or null when the layer has none.
                                mapMode.setName(mapLayer.label);
                                mapMode.setNotice(mapLayer.notice);
                                mapMode.setMinZoomlevel(mapLayer.minZoomLevel);
                                mapMode.setMaxZoomlevel(mapLayer.maxZoomLevel);
                                mapMode.setBoundingBox(mapLayer.initialBoundingBox != null ? new BoundingBox(mapLayer.initialBoundingBox) : null);
                                mapMode.setBoundingBoxMax(mapLayer.maxBoundingBox != null ? new BoundingBox(mapLayer.maxBoundingBox) : null);
                                mapMode.setAlpha(mapLayer.alpha);
                                final Boolean systemModeList = mapMode.getSystemModeList();
                                // For modes that are neither map nor satellite system modes, hosts
                                // and urls also come from the layer: a layer url gives a
                                // one-element list, no url gives an empty list, and retina urls
                                // are always cleared.
                                if (!systemModeList && !mapMode.getSystemModeMap() && !mapMode.getSystemModeSatellite()) {
                                    // it is not a native layer
                                    mapMode.setHosts(mapLayer.hosts);
                                    mapMode.setUrls(mapLayer.url != null ? HafasUtils.singletonListOf(mapLayer.url) : kotlin.collections.EmptyList.INSTANCE);
                                    mapMode.setRetinaUrls(kotlin.collections.EmptyList.INSTANCE);
                                }
                                // Because the walk runs backwards, when several matched modes have
                                // showInitially, the one nearest the start of the list ends up as
                                // the default.
                                if (mapLayer.showInitially) {
                                    mapSettings.setDefaultModeId(mapMode.getId());
                                }
                            }
                        }
                        // Quick-selection items are matched against the mroc config's overlays,
                        // not its base layers.
                        MobilityMap mobilitymap = mapSettings.getMobilitymap();
                        if (mobilitymap != null && mobilitymap.getQuickSelectionGroup() != null) {
                            for (QuickSelectionGroup qsg : mobilitymap.getQuickSelectionGroup()) {
                                for (QuickSelectionItem quickSelectionItem : qsg.getQuickSelectionItem()) {
                                    HaitiLayer haitiRef = quickSelectionItem.getHaitiRef();
                                    if (haitiRef != null) {
                                        // Key comes from the overlay mapping, else from the
                                        // referenced layer's own id.
                                        String mockKey = m2mapInfo.overlays.get(haitiRef.getId());
                                        if (mockKey == null) {
                                            mockKey = haitiRef.getId();
                                        }
                                        MapLayer layer = null;
                                        if (mockKey != null) {
                                            for (MapLayer mapLayer : mapConfig.overlays) {
                                                if (kotlin.jvm.internal.Intrinsics.areEqual(mapLayer.id, mockKey)) {
                                                    layer = mapLayer;
                                                    break;
                                                }
                                            }
                                        }
                                        // An unmatched item loses its overlay reference but stays
                                        // in its group.
                                        if (layer == null) {
                                            quickSelectionItem.setHaitiRef(null);
                                            continue;
                                        }
                                        haitiRef.getId();
                                        haitiRef.setMinZoomlevel(layer.minZoomLevel);
                                        haitiRef.setMaxZoomlevel(layer.maxZoomLevel);
                                        haitiRef.setHosts(layer.hosts);
                                        haitiRef.setUrl(layer.url);
                                        haitiRef.setRetinaUrl(null);
                                        haitiRef.setBoundingBox(layer.initialBoundingBox != null ? new BoundingBox(layer.initialBoundingBox) : null);
                                        haitiRef.setBoundingBoxMax(layer.maxBoundingBox != null ? new BoundingBox(layer.maxBoundingBox) : null);
                                        haitiRef.setNotice(layer.notice);
                                        haitiRef.setAlpha(layer.alpha);
                                        // The item's enabled state follows the layer's
                                        // showInitially.
                                        quickSelectionItem.setIsEnabled(layer.showInitially);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Linear search that returns the first mode whose id equals id; a null id or no match gives
     * null.
     */
    public static MapMode findModeById(@NonNull List<MapMode> modes, @Nullable String id) {
        if (id != null) {
            for (MapMode mode : modes) {
                if (id.equals(mode.getId()))
                    return mode;
            }
        }
        return null;
    }

    @Deprecated
    @Override
    public boolean isLiveMapDrawRealtimeHint() {
        return mapSettings.getLiveMapDrawRealtimeHint();
    }

    @Override
    public LiveMap getLiveMap() {
        return mapSettings.getLivemap();
    }

    @Override
    public boolean isShowFavorites() {
        return HafasUtils.isTrue(mapSettings.getShowFavorites());
    }

    @Override
    public boolean isMaterialSwitcherEnabled() {
        return mapSettings.isMaterialSwitcherEnabled();
    }

    @Override
    public boolean isAugmentedRealityEnabled() {
        return HafasUtils.isTrue(mapSettings.getAugmentedRealityEnabled());
    }

    @NonNull
    @Override
    public String getStateHash() {
        return hashKey;
    }

    public final void loadCommonFile(@NonNull ConfigParser configParser,
                                     @NonNull Context context, String name) throws IOException {
        // A missing file is not an error: an empty name, or a name with no raw resource
        // (getIdentifier returns 0), returns without loading anything.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        final Resources resources = context.getResources();
        int resId = resources.getIdentifier(name, "raw", context.getPackageName());
        if (resId == 0) {
            return;
        }
        try (Reader reader = new InputStreamReader(resources.openRawResource(resId))) {
            MapCommons commons = configParser.parse(reader, MapCommons.class);
            if (commons != null && commons.getModes() != null) {
                for (MapMode mode : commons.getModes()) {
                    if (!TextUtils.isEmpty(mode.getId())) {
                        // put replaces, so a later entry or a later file with the same id
                        // overrides an earlier one; entries with empty ids are dropped.
                        modesById.put(mode.getId(), mode);
                    }
                }
            }
            if (commons != null && commons.getHaitiLayers() != null) {
                for (HaitiLayer haitiLayer : commons.getHaitiLayers()) {
                    if (!TextUtils.isEmpty(haitiLayer.getId())) {
                        overlaysById.put(haitiLayer.getId(), haitiLayer);
                    }
                }
            }
            if (commons != null && commons.getLocationGroups() != null) {
                for (LocationGroup locationGroup : commons.getLocationGroups()) {
                    if (!TextUtils.isEmpty(locationGroup.getId())) {
                        locationGroupsById.put(locationGroup.getId(), locationGroup);
                    }
                    // Layers nested in a group are registered as well as the group itself;
                    // top-level layers below go into the same map, so a top-level layer with a
                    // repeated id replaces the nested one.
                    if (locationGroup.getLocationLayer() != null) {
                        for (LocationLayer locationLayer : locationGroup.getLocationLayer()) {
                            if (!TextUtils.isEmpty(locationLayer.getId())) {
                                locationLayersById.put(locationLayer.getId(), locationLayer);
                            }
                        }
                    }
                }
            }
            if (commons != null && commons.getLocationLayers() != null) {
                for (LocationLayer locationLayer : commons.getLocationLayers()) {
                    if (!TextUtils.isEmpty(locationLayer.getId())) {
                        locationLayersById.put(locationLayer.getId(), locationLayer);
                    }
                }
            }
            if (commons != null && commons.getBoundingBoxes() != null) {
                for (BoundingBox boundingBox : commons.getBoundingBoxes()) {
                    if (!TextUtils.isEmpty(boundingBox.getId())) {
                        boundingBoxesById.put(boundingBox.getId(), boundingBox);
                    }
                }
            }
        }
    }

    /**
     * Files load from general to specific: base, common, one file per segment of the mode string,
     * then all segments joined; because later entries win, the most specific file overrides the
     * others.
     */
    public final void loadCommonResources(Context context) throws IOException {
        // Plain parser without the id adapters, so common files are parsed without the lookup
        // maps.
        final ConfigParser configParser = new ConfigParser();
        loadCommonFile(configParser, context, "haf_map_common_base");
        loadCommonFile(configParser, context, "haf_map_common");

        // If splitAny splits this into live and prod, the loop loads haf_map_common_live and
        // haf_map_common_prod, and the joined step loads haf_map_common_live_prod.
        String[] modes = HafasUtils.splitAny("live-prod", "-");
        for (String mode : modes) {
            String name = "haf_map_common_" + mode;
            loadCommonFile(configParser, context, name);
        }
        // The joined name is tried only for more than one segment, because a single segment's file
        // was already loaded in the loop.
        if (modes.length > 1) {
            String name = new StringBuilder().append("haf_map_common_")
                    .append(HafasUtils.joinStrings(modes, "_")).toString();
            loadCommonFile(configParser, context, name);
        }
    }

    public final void loadConfiguration(@NonNull Context context, @Nullable String mapKey,
                                        @NonNull ConfigParser configParser, int mapRaw) throws IOException {
        // mapSettings is assigned only on a match, so a file with no matching entry leaves any
        // earlier value unchanged.
        try (Reader reader = new InputStreamReader(context.getResources().openRawResource(mapRaw))) {
            MapConfigurations mapConfigurations = configParser.parse(reader, MapConfigurations.class);
            for (Map map : mapConfigurations.getMap()) {
                if (map.getName().equals(mapKey)) {
                    mapSettings = map; // we take the last one
                }
            }
        }
    }

    @Override
    public boolean isQuickWalkButtonEnabled() {
        return HafasUtils.isTrue(mapSettings.getQuickWalkButtonEnabled());
    }

    @Override
    public boolean isFlyoutsInitiallyExpanded() {
        return HafasUtils.isTrue(mapSettings.getFlyoutsInitiallyExpanded());
    }

    @Nullable
    @Override
    public MapMode getMapMode(@Nullable String modeId) {
        // Fallback chain: requested id, then the configured default mode id, then the first mode,
        // and null only when there are no modes.
        List<MapMode> modes = getModes();
        MapMode found = findModeById(modes, modeId);
        if (found == null) { // fallback is default mode setting
            found = findModeById(modes, mapSettings.getDefaultModeId());
        }
        if (found == null && modes.size() > 0) {// fallback is first of all modes
            found = modes.get(0);
        }
        return found;
    }

    @Override
    public boolean isShowListFlyoutEnabled() {
        return HafasUtils.isTrue(mapSettings.getShowListFlyoutEnabled());
    }

    @Override
    public MobilityMap getMobilityMap() {
        return mapSettings.getMobilitymap();
    }

    @Override
    public boolean isTripSearchEnabled() {
        return HafasUtils.isTrue(mapSettings.getTripSearchEnabled());
    }

    @Override
    public boolean isShowBoundingBoxEnabled() {
        return HafasUtils.isTrue(mapSettings.getShowBoundingBoxEnabled());
    }

    @Override
    public String getKey() {
        return mapKey;
    }

    @Override
    public String getName() {
        return mapSettings.getName();
    }

    @Override
    public boolean isCurrentPositionEnabled() {
        // An unset value counts as enabled, as for long click and location search below.
        return mapSettings.getCurrentPositionEnabled() == null
                || mapSettings.getCurrentPositionEnabled();
    }

    @Override
    public boolean isInitialZoomCurrentPositionEnabled() {
        return mapSettings.getInitialZoomCurrentPositionEnabled() == null
                || mapSettings.getInitialZoomCurrentPositionEnabled();
    }

    @Override
    public boolean isRotationEnabled() {
        return HafasUtils.isTrue(mapSettings.getRotationEnabled());
    }

    @Override
    public boolean isTiltEnabled() {
        return HafasUtils.isTrue(mapSettings.getTiltEnabled());
    }

    @Override
    public NetworkHaitiLayer getNetworkLayer() {
        // Prefers the map's own network layer, then the live map's reference, else null.
        if (mapSettings.getNetworkLayer() != null) {
            return mapSettings.getNetworkLayer();
        } else if (mapSettings.getLivemap() != null
                && mapSettings.getLivemap().getNetworkLayerRef() != null) {
            return mapSettings.getLivemap().getNetworkLayerRef();
        }
        return null;
    }

    @Override
    public BoundingBox getBoundingBoxMax() {
        return mapSettings.getBoundingBoxMax();
    }

    @Override
    public boolean isSettingsScreenSinglePage() {
        return HafasUtils.isTrue(mapSettings.getSettingsScreenSinglePage());
    }

    @Override
    public BoundingBox getBoundingBox() {
        return mapSettings.getBoundingBox();
    }

    @Override
    public boolean isShowRalneVik() {
        return HafasUtils.isTrue(mapSettings.getShowRalneVik());
    }

    @Override
    public Reachability getReachability() {
        return mapSettings.getReachability();
    }

    @Override
    public boolean isSaveSettingsPersistent() {
        return mapSettings.getSaveSettingsPersistent();
    }

    @Override
    public boolean isShowNearbyLocationsInFlyout() {
        return HafasUtils.isTrue(mapSettings.getShowNearbyLocationsInFlyout());
    }

    @Override
    public boolean matchesHash(@NonNull String hash) {
        try {
            // Example: hash "-123" parses to -123 and matches when hashCode() is -123; non-numeric
            // input returns false instead of throwing.
            long longHash = Long.parseLong(hash);
            return longHash == mapSettings.hashCode();
        } catch (NumberFormatException nex) {
            return false;
        }
    }

    @Override
    public boolean isSettingsButtonBarShortcut() {
        return HafasUtils.isTrue(mapSettings.getSettingsButtonBarShortcut());
    }

    @Override
    public boolean isExternalProductFilterEnabled() {
        return HafasUtils.isTrue(mapSettings.getExternalProductFilterEnabled());
    }

    @Override
    public boolean isLongClickEnabled() {
        return mapSettings.getLongClickEnabled() == null || mapSettings.getLongClickEnabled();
    }

    @Override
    public boolean isMarkPositionEnabled() {
        return HafasUtils.isTrue(mapSettings.getMarkPositionEnabled());
    }

    @Override
    public boolean isLocationSearchEnabled() {
        return mapSettings.getLocationSearchEnabled() == null || mapSettings.getLocationSearchEnabled();
    }

    @NonNull
    @Override
    public List<MapMode> getModes() {
        // Returns the map's own list, so edits by callers change the settings; when that list is
        // null, a new empty list is returned on each call and edits to it are lost.
        return mapSettings.getModes() != null ? mapSettings.getModes() : new ArrayList<>();
    }

    @Override
    public boolean isSettingsScreenEnabled() {
        return HafasUtils.isTrue(mapSettings.getSettingsScreenEnabled());
    }

    @Nullable
    @Override
    public WalkCircleConf getWalkCircleConf() {
        return mapSettings.getWalkCircles();
    }

    @Override
    public boolean shouldRefreshTiles() {
        return HafasUtils.isTrue(mapSettings.getRefreshTiles());
    }

    @Override
    public boolean isOfflineModeAllowed() {
        return HafasUtils.isTrue(mapSettings.getOfflineModeAllowed());
    }

    @Override
    public boolean isOfflineEnabled() {
        return HafasUtils.isTrue(mapSettings.getOfflineEnabled());
    }

    @Nullable
    @Override
    public FlyoutConfig getFlyoutConfig() {
        return mapSettings.getFlyoutConfig();
    }

    @Override
    public boolean hasLiveMap() {
        return mapSettings.getLivemap() != null;
    }

    @Override
    public boolean hasTrainPositions() {
        // Train positions require a live map.
        return mapSettings.getLivemap() != null && HafasUtils.isTrue(mapSettings.getLivemap().getTrainPositions());
    }

    /**
     * Without configured options none is offered.
     */
    @NonNull
    @Override
    public DisplayOptions getDisplayOptions() {
        return mapSettings.getDisplayOptions() != null ? mapSettings.getDisplayOptions() : new DisplayOptions();
    }
}
