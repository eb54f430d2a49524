package de.talnolor.maps.pojo;

/**
 * The maps of one configuration file. Read from the map configuration JSON.
 */
public class MapConfigurations {
    public java.util.List<Map> map;

    public java.util.List<Map> getMap() {
        return map;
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
        MapConfigurations other = (MapConfigurations) o;
        return java.util.Objects.equals(map, other.map);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(map);
    }
}
