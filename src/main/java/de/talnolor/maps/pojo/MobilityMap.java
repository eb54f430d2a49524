package de.talnolor.maps.pojo;

/**
 * Settings of the mobility map: its quick selection groups. Read from the map configuration JSON.
 */
public class MobilityMap {
    public java.util.List<QuickSelectionGroup> quickSelectionGroup;

    public java.util.List<QuickSelectionGroup> getQuickSelectionGroup() {
        return quickSelectionGroup;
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
        MobilityMap other = (MobilityMap) o;
        return java.util.Objects.equals(quickSelectionGroup, other.quickSelectionGroup);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(quickSelectionGroup);
    }
}
