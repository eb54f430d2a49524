package de.talnolor.maps.pojo;

/**
 * One quick selection entry: a layer of locations, an overlay or a setting that the user can switch. Read from the map configuration JSON.
 */
public class QuickSelectionItem {
    public LocationLayer layerRef;
    public HaitiLayer haitiRef;
    public SettingsLayer settingsRef;
    public boolean isEnabled;

    public LocationLayer getLayerRef() {
        return layerRef;
    }

    public HaitiLayer getHaitiRef() {
        return haitiRef;
    }

    public void setHaitiRef(HaitiLayer haitiRef) {
        this.haitiRef = haitiRef;
    }

    public SettingsLayer getSettingsRef() {
        return settingsRef;
    }

    public void setIsEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    /**
     * Equal when all fields are equal, so a configuration hashes the same on every start.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        QuickSelectionItem other = (QuickSelectionItem) o;
        return java.util.Objects.equals(layerRef, other.layerRef) && java.util.Objects.equals(haitiRef, other.haitiRef) && java.util.Objects.equals(settingsRef, other.settingsRef) && java.util.Objects.equals(isEnabled, other.isEnabled);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(layerRef, haitiRef, settingsRef, isEnabled);
    }
}
