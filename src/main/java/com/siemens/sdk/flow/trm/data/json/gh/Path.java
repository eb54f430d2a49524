/*
 * Describes one route path: elevation change, distance, weight and time as numbers, a bounding box
 * list, the route points and the snapped waypoints. It also keeps a flag next to the points and a
 * map for extra named values. Every accessor reads or writes one field directly, and nothing is
 * computed from the others.
 */
package com.siemens.sdk.flow.trm.data.json.gh;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Describes one path
 */
@SuppressWarnings("unused")
public class Path {

    public double descend;
    public double ascend;
    public double distance;
    /**
     * A plain list of Double with no size check, starting empty. The full constructor replaces it
     * with the argument, null included.
     */
    public List<Double> bbox = new ArrayList<>();
    public double weight;
    /**
     * An int, unlike the double distance and weight; no unit conversion happens here.
     */
    public int time;
    /**
     * Only stored beside points; nothing here reads it to decode or change the points.
     */
    public boolean pointsEncoded;
    public Points points;
    public SnappedWaypoints snappedWaypoints;
    /**
     * Stays an empty map after either constructor; setAdditionalProperty replaces an existing
     * value with the same key.
     */
    public Map<String, Object> additionalProperties = new HashMap<>();

    public Path() {
    }

    /**
     * Construct with given values
     */
    public Path(double descend, double ascend, double distance, List<Double> bbox, double weight, int time, boolean pointsEncoded, Points points, SnappedWaypoints snappedWaypoints) {
        // The parameter order starts with descend, ascend, distance, while the getters list ascend
        // first. descend, ascend, distance and weight are all double, so swapped arguments compile
        // without error.
        this.descend = descend;
        this.ascend = ascend;
        this.distance = distance;
        this.bbox = bbox;
        this.weight = weight;
        this.time = time;
        this.pointsEncoded = pointsEncoded;
        this.points = points;
        this.snappedWaypoints = snappedWaypoints;
    }

    public Map<String, Object> getAdditionalProperties() {
        return additionalProperties;
    }

    public double getAscend() {
        return ascend;
    }

    public List<Double> getBbox() {
        return bbox;
    }

    public double getDescend() {
        return descend;
    }

    public double getDistance() {
        return distance;
    }

    public Points getPoints() {
        return points;
    }

    public SnappedWaypoints getSnappedWaypoints() {
        return snappedWaypoints;
    }

    public int getTime() {
        return time;
    }

    public double getWeight() {
        return weight;
    }

    public boolean isPointsEncoded() {
        return pointsEncoded;
    }

    public void setAdditionalProperty(String key, Object value) {
        additionalProperties.put(key, value);
    }

    public void setAscend(double ascend) {
        this.ascend = ascend;
    }

    public void setBbox(List<Double> bbox) {
        this.bbox = bbox;
    }

    public void setDescend(double descend) {
        this.descend = descend;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setPoints(Points points) {
        this.points = points;
    }

    public void setPointsEncoded(boolean pointsEncoded) {
        this.pointsEncoded = pointsEncoded;
    }

    public void setSnappedWaypoints(SnappedWaypoints snappedWaypoints) {
        this.snappedWaypoints = snappedWaypoints;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }
}
