/*
 * Holds a geo feature reply: common plus geoFeatures, a list that starts empty, so a fresh
 * instance returns an empty list rather than null.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** Geo features in a selection. */
public class HCIServiceResult_GeoFeatureGeoPos extends HCIServiceResult {
    private HCICommon common;
    private List<HCIGeoFeature> geoFeatures = new ArrayList<>();

    public HCICommon getCommon() {
        return common;
    }

    public void setCommon(HCICommon common) {
        this.common = common;
    }

    public List<HCIGeoFeature> getGeoFeatures() {
        return geoFeatures;
    }

    /**
     * Stores the caller's list itself, not a copy.
     */
    public void setGeoFeatures(List<HCIGeoFeature> geoFeatures) {
        this.geoFeatures = geoFeatures;
    }
}
