/*
 * Holds a geometry as a type string and a list of coordinate lists, plus a map for extra named
 * values. The accessors read or replace the fields directly.
 */
package com.siemens.sdk.flow.trm.data.json.gh;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Describes points
 */
@SuppressWarnings("unused")
public class Points {

    /**
     * Each inner list is one coordinate, and nothing checks how many numbers it holds. The
     * constructor and setter store the caller's list, null included.
     */
    public List<List<Double>> coordinates = new ArrayList<>();
    public String type;
    public Map<String, Object> additionalProperties = new HashMap<>();

    public Points() {
    }

    /**
     * Construct with given values
     */
    public Points(List<List<Double>> coordinates, String type) {
        this.coordinates = coordinates;
        this.type = type;
    }

    public Map<String, Object> getAdditionalProperties() {
        return additionalProperties;
    }

    public List<List<Double>> getCoordinates() {
        return coordinates;
    }

    public String getType() {
        return type;
    }

    public void setAdditionalProperty(String key, Object value) {
        additionalProperties.put(key, value);
    }

    public void setCoordinates(List<List<Double>> coordinates) {
        this.coordinates = coordinates;
    }

    public void setType(String type) {
        this.type = type;
    }
}
