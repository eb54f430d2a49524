package de.talnolor.maps.pojo;

/**
 * Where the offline tiles of a map mode come from and for which zoom levels. Read from the map configuration JSON.
 */
public class OfflineSupport {
    public String basePackage;
    public Integer minZoomlevel;
    public Integer maxZoomlevel;

    public String getBasePackage() {
        return basePackage;
    }

    public Integer getMinZoomlevel() {
        return minZoomlevel;
    }

    public Integer getMaxZoomlevel() {
        return maxZoomlevel;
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
        OfflineSupport other = (OfflineSupport) o;
        return java.util.Objects.equals(basePackage, other.basePackage) && java.util.Objects.equals(minZoomlevel, other.minZoomlevel) && java.util.Objects.equals(maxZoomlevel, other.maxZoomlevel);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(basePackage, minZoomlevel, maxZoomlevel);
    }
}
