/*
 * Top-level route result grouping hints, info and a list of paths, with a map for any extra named
 * values. Fields are public, and the accessors read or replace them directly.
 */
package com.siemens.sdk.flow.trm.data.json.gh;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Root container for route description. Wraps paths
 */
@SuppressWarnings({"unused", "FieldCanBeLocal", "WeakerAccess"})
public class GraphhopperRoute {

    public Hints hints;
    public Info info;
    public List<Path> paths = new ArrayList<>();
    // setAdditionalProperty puts into this map, so a repeated key replaces the earlier value.
    // HashMap also accepts null keys and values.
    public Map<String, Object> additionalProperties = new HashMap<>();

    public GraphhopperRoute() { }

    /**
     * Construct with given values
     */
    public GraphhopperRoute(Hints hints, List<Path> paths, Info info) {
        this.hints = hints;
        // Replaces the default empty list, so passing null leaves paths null. additionalProperties
        // keeps its empty map.
        this.paths = paths;
        this.info = info;
    }

    public Map<String, Object> getAdditionalProperties() {
        return additionalProperties;
    }

    public Hints getHints() {
        return hints;
    }

    public Info getInfo() {
        return info;
    }

    public List<Path> getPaths() {
        return paths;
    }

    public void setAdditionalProperty(String key, Object value) {
        additionalProperties.put(key, value);
    }

    public void setHints(Hints hints) {
        this.hints = hints;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public void setPaths(List<Path> paths) {
        this.paths = paths;
    }
}
