package de.talnolor.maps.pojo;

/**
 * A group of quick selection entries of the mobility map. Read from the map configuration JSON.
 */
public class QuickSelectionGroup {
    public java.util.List<QuickSelectionItem> quickSelectionItem;

    public java.util.List<QuickSelectionItem> getQuickSelectionItem() {
        return quickSelectionItem;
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
        QuickSelectionGroup other = (QuickSelectionGroup) o;
        return java.util.Objects.equals(quickSelectionItem, other.quickSelectionItem);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(quickSelectionItem);
    }
}
