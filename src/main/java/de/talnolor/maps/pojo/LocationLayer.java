package de.talnolor.maps.pojo;

/**
 * A layer of locations shown on the map, e.g. stops of some products or points of interest. Read from the map configuration JSON.
 */
public class LocationLayer {
    public String id;
    public Integer minZoomlevel;
    public String nameKey;
    public String iconKey;
    public Integer productMask;
    public java.util.List<String> poiCategory;

    public String getId() {
        return id;
    }

    public Integer getMinZoomlevel() {
        return minZoomlevel;
    }

    public String getNameKey() {
        return nameKey;
    }

    public String getIconKey() {
        return iconKey;
    }

    public Integer getProductMask() {
        return productMask;
    }

    public java.util.List<String> getPoiCategory() {
        return poiCategory;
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
        LocationLayer other = (LocationLayer) o;
        return java.util.Objects.equals(id, other.id) && java.util.Objects.equals(minZoomlevel, other.minZoomlevel) && java.util.Objects.equals(nameKey, other.nameKey) && java.util.Objects.equals(iconKey, other.iconKey) && java.util.Objects.equals(productMask, other.productMask) && java.util.Objects.equals(poiCategory, other.poiCategory);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(id, minZoomlevel, nameKey, iconKey, productMask, poiCategory);
    }
}
