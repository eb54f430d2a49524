package de.talnolor.maps.pojo;

/**
 * A named area of a map configuration. Read from the map configuration JSON.
 */
public class BoundingBox {
    public String id;

    public BoundingBox() {
    }

    /**
     * A copy of the other box.
     */
    public BoundingBox(BoundingBox other) {
        this.id = other.id;
    }

    public String getId() {
        return id;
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
        BoundingBox other = (BoundingBox) o;
        return java.util.Objects.equals(id, other.id);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(id);
    }
}
