/*
 * Same shape as Points, kept as its own type for the snapped waypoints of a path. It holds a type
 * string, a list of coordinate lists and a map of extra named values, each read or replaced
 * directly.
 */
package com.siemens.sdk.flow.trm.data.json.gh;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Describes snapped waypoints
 */
@SuppressWarnings("unused")
public class SnappedWaypoints {

    /**
     * Inner lists are not checked for length. The constructor and setter store the given list
     * without copying, replacing the empty default.
     */
    public List<List<Double>> coordinates = new ArrayList<>();
    public String type;
    public Map<String, Object> additionalProperties = new HashMap<>();

    public SnappedWaypoints() {
    }

    /**
     * Construct with given values
     */
    public SnappedWaypoints(List<List<Double>> coordinates, String type) {
        this.coordinates = coordinates;
        this.type = type;
    }

    public Map<String, Object> getAdditionalProperties() {
        return additionalProperties;
    }

    public List<List<Double>> getCoordinates() {
        return coordinates;
    }

    /**
     * java.lang.String is the same type as the plain String used elsewhere in this class.
     */
    public java.lang.String getType() {
        return type;
    }

    public void setAdditionalProperty(String key, Object value) {
        additionalProperties.put(key, value);
    }

    public void setCoordinates(List<List<Double>> coordinates) {
        this.coordinates = coordinates;
    }

    public void setType(java.lang.String type) {
        this.type = type;
    }
}
