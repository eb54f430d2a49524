package de.talnolor.maps.pojo;

/**
 * Settings of the reachability display around a location. Read from the map configuration JSON.
 */
public class Reachability {
    public Integer maxDuration;

    public Integer getMaxDuration() {
        return maxDuration;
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
        Reachability other = (Reachability) o;
        return java.util.Objects.equals(maxDuration, other.maxDuration);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(maxDuration);
    }
}
