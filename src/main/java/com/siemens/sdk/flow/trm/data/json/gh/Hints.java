/*
 * Holds two visited-node figures as Strings plus a map of extra named values. The accessors read
 * or write the fields directly.
 */
package com.siemens.sdk.flow.trm.data.json.gh;

import java.util.HashMap;
import java.util.Map;

/**
 * Describes hints
 */
@SuppressWarnings("unused")
public class Hints {

    /**
     * Kept as text with no numeric parsing here, so the caller must convert before averaging or
     * summing.
     */
    public String visitedNodesAverage;
    public String visitedNodesSum;
    /**
     * Starts empty under both constructors. setAdditionalProperty overwrites any value already
     * stored under the same key.
     */
    public Map<String, Object> additionalProperties = new HashMap<>();

    public Hints() {
    }

    /**
     * Construct with given values
     */
    public Hints(String visitedNodesAverage, String visitedNodesSum) {
        this.visitedNodesAverage = visitedNodesAverage;
        this.visitedNodesSum = visitedNodesSum;
    }

    public Map<String, Object> getAdditionalProperties() {
        return additionalProperties;
    }

    public String getVisitedNodesAverage() {
        return visitedNodesAverage;
    }

    public String getVisitedNodesSum() {
        return visitedNodesSum;
    }

    public void setAdditionalProperty(String key, Object value) {
        additionalProperties.put(key, value);
    }

    public void setVisitedNodesAverage(String visitedNodesAverage) {
        this.visitedNodesAverage = visitedNodesAverage;
    }

    public void setVisitedNodesSum(String visitedNodesSum) {
        this.visitedNodesSum = visitedNodesSum;
    }
}
