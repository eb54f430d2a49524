/*
 * Holds the settings of one map as public fields, with a getter for each field and a single
 * setter, for defaultModeId. Most feature flags are Boolean, so a value that is never set can be
 * told apart from false. liveMapDrawRealtimeHint, materialSwitcherEnabled and
 * saveSettingsPersistent are primitive and read false when never set. equals and hashCode pass
 * nested values such as modes, livemap, networkLayer and the bounding boxes to those values' own
 * equals and hashCode, so two maps match only when every nested value matches as well.
 */
package de.talnolor.maps.pojo;

/**
 * One map of the map configuration: its name, modes, layers and which map features are on. Read
 * from the map configuration JSON; a missing Boolean stays null so the reader can choose its default.
 */
public class Map {
    public String name;
    /**
     * Compared with List.equals, so the same modes in a different order make two maps unequal, and
     * a null list differs from an empty one.
     */
    public java.util.List<MapMode> modes;
    /**
     * Kept as a plain string; nothing in this class checks that it matches the id of an entry in
     * modes.
     */
    public String defaultModeId;
    /**
     * Primitive, so a configuration that leaves this out and one that sets it to false produce
     * identical objects that compare equal.
     */
    public boolean liveMapDrawRealtimeHint;
    public LiveMap livemap;
    /**
     * Null and Boolean.FALSE are different values here: null adds 0 to the hash where false adds
     * 1237, and equals treats the two as unequal.
     */
    public Boolean showFavorites;
    public boolean materialSwitcherEnabled;
    public Boolean augmentedRealityEnabled;
    public MobilityMap mobilitymap;
    public Boolean quickWalkButtonEnabled;
    public Boolean flyoutsInitiallyExpanded;
    public Boolean showListFlyoutEnabled;
    public Boolean tripSearchEnabled;
    public Boolean showBoundingBoxEnabled;
    public Boolean currentPositionEnabled;
    public Boolean initialZoomCurrentPositionEnabled;
    public Boolean rotationEnabled;
    public Boolean tiltEnabled;
    /**
     * Holds a NetworkHaitiLayer; because HaitiLayer.equals compares exact classes, it only ever
     * equals another NetworkHaitiLayer.
     */
    public NetworkHaitiLayer networkLayer;
    /**
     * BoundingBox equality looks only at the box id, so two boxes with the same id count as the
     * same value for this map's equals and hashCode.
     */
    public BoundingBox boundingBoxMax;
    public Boolean settingsScreenSinglePage;
    public BoundingBox boundingBox;
    public Boolean showRalneVik;
    public Reachability reachability;
    /**
     * Primitive like liveMapDrawRealtimeHint; equals boxes it to Boolean before comparing, which
     * gives the same result as comparing with ==.
     */
    public boolean saveSettingsPersistent;
    public Boolean showNearbyLocationsInFlyout;
    public Boolean settingsButtonBarShortcut;
    public Boolean externalProductFilterEnabled;
    public Boolean longClickEnabled;
    public Boolean markPositionEnabled;
    public Boolean locationSearchEnabled;
    public Boolean settingsScreenEnabled;
    public WalkCircleConf walkCircles;
    public Boolean refreshTiles;
    public Boolean offlineModeAllowed;
    public Boolean offlineEnabled;
    public FlyoutConfig flyoutConfig;
    public DisplayOptions displayOptions;

    public String getName() {
        return name;
    }

    /**
     * Returns the stored list itself, so a caller that adds, removes or reorders modes changes the
     * results of this map's equals and hashCode.
     */
    public java.util.List<MapMode> getModes() {
        return modes;
    }

    public String getDefaultModeId() {
        return defaultModeId;
    }

    /**
     * The only setter of this class. Changing the id changes hashCode, so set it before the map is
     * stored in a hash-based collection or compared with another configuration.
     */
    public void setDefaultModeId(String defaultModeId) {
        this.defaultModeId = defaultModeId;
    }

    public boolean getLiveMapDrawRealtimeHint() {
        return liveMapDrawRealtimeHint;
    }

    public LiveMap getLivemap() {
        return livemap;
    }

    public Boolean getShowFavorites() {
        return showFavorites;
    }

    public boolean isMaterialSwitcherEnabled() {
        return materialSwitcherEnabled;
    }

    public Boolean getAugmentedRealityEnabled() {
        return augmentedRealityEnabled;
    }

    public MobilityMap getMobilitymap() {
        return mobilitymap;
    }

    public Boolean getQuickWalkButtonEnabled() {
        return quickWalkButtonEnabled;
    }

    public Boolean getFlyoutsInitiallyExpanded() {
        return flyoutsInitiallyExpanded;
    }

    public Boolean getShowListFlyoutEnabled() {
        return showListFlyoutEnabled;
    }

    public Boolean getTripSearchEnabled() {
        return tripSearchEnabled;
    }

    public Boolean getShowBoundingBoxEnabled() {
        return showBoundingBoxEnabled;
    }

    public Boolean getCurrentPositionEnabled() {
        return currentPositionEnabled;
    }

    public Boolean getInitialZoomCurrentPositionEnabled() {
        return initialZoomCurrentPositionEnabled;
    }

    public Boolean getRotationEnabled() {
        return rotationEnabled;
    }

    public Boolean getTiltEnabled() {
        return tiltEnabled;
    }

    public NetworkHaitiLayer getNetworkLayer() {
        return networkLayer;
    }

    public BoundingBox getBoundingBoxMax() {
        return boundingBoxMax;
    }

    public Boolean getSettingsScreenSinglePage() {
        return settingsScreenSinglePage;
    }

    public BoundingBox getBoundingBox() {
        return boundingBox;
    }

    public Boolean getShowRalneVik() {
        return showRalneVik;
    }

    public Reachability getReachability() {
        return reachability;
    }

    public boolean getSaveSettingsPersistent() {
        return saveSettingsPersistent;
    }

    public Boolean getShowNearbyLocationsInFlyout() {
        return showNearbyLocationsInFlyout;
    }

    public Boolean getSettingsButtonBarShortcut() {
        return settingsButtonBarShortcut;
    }

    public Boolean getExternalProductFilterEnabled() {
        return externalProductFilterEnabled;
    }

    public Boolean getLongClickEnabled() {
        return longClickEnabled;
    }

    public Boolean getMarkPositionEnabled() {
        return markPositionEnabled;
    }

    public Boolean getLocationSearchEnabled() {
        return locationSearchEnabled;
    }

    public Boolean getSettingsScreenEnabled() {
        return settingsScreenEnabled;
    }

    public WalkCircleConf getWalkCircles() {
        return walkCircles;
    }

    public Boolean getRefreshTiles() {
        return refreshTiles;
    }

    public Boolean getOfflineModeAllowed() {
        return offlineModeAllowed;
    }

    public Boolean getOfflineEnabled() {
        return offlineEnabled;
    }

    public DisplayOptions getDisplayOptions() {
        return displayOptions;
    }

    public FlyoutConfig getFlyoutConfig() {
        return flyoutConfig;
    }

    /**
     * Equal when all fields are equal, so a configuration hashes the same on every start.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Exact class match rather than instanceof, so an instance of any subclass never equals a
        // plain Map, even when all its values are the same.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Map other = (Map) o;
        // Compares the same 38 fields that hashCode hashes, which keeps equal maps at equal hash
        // codes. Objects.equals treats two null fields as equal and stops at the first field that
        // differs.
        return java.util.Objects.equals(name, other.name) && java.util.Objects.equals(modes, other.modes) && java.util.Objects.equals(defaultModeId, other.defaultModeId) && java.util.Objects.equals(liveMapDrawRealtimeHint, other.liveMapDrawRealtimeHint) && java.util.Objects.equals(livemap, other.livemap) && java.util.Objects.equals(showFavorites, other.showFavorites) && java.util.Objects.equals(materialSwitcherEnabled, other.materialSwitcherEnabled) && java.util.Objects.equals(augmentedRealityEnabled, other.augmentedRealityEnabled) && java.util.Objects.equals(mobilitymap, other.mobilitymap) && java.util.Objects.equals(quickWalkButtonEnabled, other.quickWalkButtonEnabled) && java.util.Objects.equals(flyoutsInitiallyExpanded, other.flyoutsInitiallyExpanded) && java.util.Objects.equals(showListFlyoutEnabled, other.showListFlyoutEnabled) && java.util.Objects.equals(tripSearchEnabled, other.tripSearchEnabled) && java.util.Objects.equals(showBoundingBoxEnabled, other.showBoundingBoxEnabled) && java.util.Objects.equals(currentPositionEnabled, other.currentPositionEnabled) && java.util.Objects.equals(initialZoomCurrentPositionEnabled, other.initialZoomCurrentPositionEnabled) && java.util.Objects.equals(rotationEnabled, other.rotationEnabled) && java.util.Objects.equals(tiltEnabled, other.tiltEnabled) && java.util.Objects.equals(networkLayer, other.networkLayer) && java.util.Objects.equals(boundingBoxMax, other.boundingBoxMax) && java.util.Objects.equals(settingsScreenSinglePage, other.settingsScreenSinglePage) && java.util.Objects.equals(boundingBox, other.boundingBox) && java.util.Objects.equals(showRalneVik, other.showRalneVik) && java.util.Objects.equals(reachability, other.reachability) && java.util.Objects.equals(saveSettingsPersistent, other.saveSettingsPersistent) && java.util.Objects.equals(showNearbyLocationsInFlyout, other.showNearbyLocationsInFlyout) && java.util.Objects.equals(settingsButtonBarShortcut, other.settingsButtonBarShortcut) && java.util.Objects.equals(externalProductFilterEnabled, other.externalProductFilterEnabled) && java.util.Objects.equals(longClickEnabled, other.longClickEnabled) && java.util.Objects.equals(markPositionEnabled, other.markPositionEnabled) && java.util.Objects.equals(locationSearchEnabled, other.locationSearchEnabled) && java.util.Objects.equals(settingsScreenEnabled, other.settingsScreenEnabled) && java.util.Objects.equals(walkCircles, other.walkCircles) && java.util.Objects.equals(refreshTiles, other.refreshTiles) && java.util.Objects.equals(offlineModeAllowed, other.offlineModeAllowed) && java.util.Objects.equals(offlineEnabled, other.offlineEnabled) && java.util.Objects.equals(flyoutConfig, other.flyoutConfig) && java.util.Objects.equals(displayOptions, other.displayOptions);
    }

    @Override
    public int hashCode() {
        // Objects.hash builds a new array of all 38 values on each call and folds them as 31 *
        // result + element hash, starting from 1, with null counting as 0. Nothing is cached, so
        // every call recomputes the hashes of all nested modes and layers.
        return java.util.Objects.hash(name, modes, defaultModeId, liveMapDrawRealtimeHint, livemap, showFavorites, materialSwitcherEnabled, augmentedRealityEnabled, mobilitymap, quickWalkButtonEnabled, flyoutsInitiallyExpanded, showListFlyoutEnabled, tripSearchEnabled, showBoundingBoxEnabled, currentPositionEnabled, initialZoomCurrentPositionEnabled, rotationEnabled, tiltEnabled, networkLayer, boundingBoxMax, settingsScreenSinglePage, boundingBox, showRalneVik, reachability, saveSettingsPersistent, showNearbyLocationsInFlyout, settingsButtonBarShortcut, externalProductFilterEnabled, longClickEnabled, markPositionEnabled, locationSearchEnabled, settingsScreenEnabled, walkCircles, refreshTiles, offlineModeAllowed, offlineEnabled, flyoutConfig, displayOptions);
    }
}
