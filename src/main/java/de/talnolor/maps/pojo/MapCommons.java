package de.talnolor.maps.pojo;

/**
 * Modes, layers and areas shared by all maps, referred to by id from the map configurations. Read from the map configuration JSON.
 */
public class MapCommons {
    public java.util.List<MapMode> modes;
    public java.util.List<HaitiLayer> haitiLayers;
    public java.util.List<LocationGroup> locationGroups;
    public java.util.List<LocationLayer> locationLayers;
    public java.util.List<BoundingBox> boundingBoxes;

    public java.util.List<MapMode> getModes() {
        return modes;
    }

    public java.util.List<HaitiLayer> getHaitiLayers() {
        return haitiLayers;
    }

    public java.util.List<LocationGroup> getLocationGroups() {
        return locationGroups;
    }

    public java.util.List<LocationLayer> getLocationLayers() {
        return locationLayers;
    }

    public java.util.List<BoundingBox> getBoundingBoxes() {
        return boundingBoxes;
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
        MapCommons other = (MapCommons) o;
        return java.util.Objects.equals(modes, other.modes) && java.util.Objects.equals(haitiLayers, other.haitiLayers) && java.util.Objects.equals(locationGroups, other.locationGroups) && java.util.Objects.equals(locationLayers, other.locationLayers) && java.util.Objects.equals(boundingBoxes, other.boundingBoxes);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(modes, haitiLayers, locationGroups, locationLayers, boundingBoxes);
    }
}
