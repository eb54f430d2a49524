package com.siemens.sdk.flow.trm.data.json.gh;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Describes additional info
 */
@SuppressWarnings({"FieldCanBeLocal", "unused"})
public class Info {

    public List<String> copyrights = new ArrayList<>();
    public int took;
    // Left as an empty map by both constructors; setAdditionalProperty replaces any value with the
    // same key.
    public Map<String, Object> additionalProperties = new HashMap<>();

    public Info() {
    }

    /**
     * Construct with given values
     */
    public Info(int took, List<String> copyrights) {
        this.took = took;
        this.copyrights = copyrights;
    }

    public Map<String, Object> getAdditionalProperties() {
        return additionalProperties;
    }

    public List<String> getCopyrights() {
        return copyrights;
    }

    public int getTook() {
        return took;
    }

    public void setAdditionalProperty(String key, Object value) {
        additionalProperties.put(key, value);
    }

    public void setCopyrights(List<String> copyrights) {
        this.copyrights = copyrights;
    }

    public void setTook(int took) {
        this.took = took;
    }
}
