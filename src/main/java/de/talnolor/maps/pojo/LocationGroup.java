package de.talnolor.maps.pojo;

/**
 * A group of location layers. Read from the map configuration JSON.
 */
public class LocationGroup {
    public String id;
    public java.util.List<LocationLayer> locationLayer;

    public String getId() {
        return id;
    }

    public java.util.List<LocationLayer> getLocationLayer() {
        return locationLayer;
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
        LocationGroup other = (LocationGroup) o;
        return java.util.Objects.equals(id, other.id) && java.util.Objects.equals(locationLayer, other.locationLayer);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(id, locationLayer);
    }
}
