package de.talnolor.data;

/**
 * Placeholder for the data-model developer: a named place at a point.
 */
public class Location {
    public String name;
    public GeoPoint point;
    public int type;
    public float zIndex;
    public boolean wasCurrentPosition;

    public Location(String name, int longitudeE6, int latitudeE6) {
        this.name = name;
        this.point = new GeoPoint(latitudeE6, longitudeE6);
    }

    public String getName() {
        return name;
    }

    public GeoPoint getPoint() {
        return point;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getZIndex() {
        return zIndex;
    }

    public boolean getWasCurrentPosition() {
        return wasCurrentPosition;
    }
}
