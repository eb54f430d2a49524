package de.talnolor.maps.pojo;

/**
 * A map setting offered in the quick selection (e.g. TRAFFIC, VIEW_MODE, TIME). Read from the map configuration JSON.
 */
public class SettingsLayer {
    public String id;
    public String iconKey;

    public String getId() {
        return id;
    }

    public String getIconKey() {
        return iconKey;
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
        SettingsLayer other = (SettingsLayer) o;
        return java.util.Objects.equals(id, other.id) && java.util.Objects.equals(iconKey, other.iconKey);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(id, iconKey);
    }
}
