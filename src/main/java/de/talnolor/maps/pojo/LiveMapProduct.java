package de.talnolor.maps.pojo;

/**
 * A product the live map can show, switched on or off by the user. Read from the map
 * configuration JSON.
 */
public class LiveMapProduct {
    public boolean enabled;

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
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
        LiveMapProduct other = (LiveMapProduct) o;
        return java.util.Objects.equals(enabled, other.enabled);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(enabled);
    }
}
