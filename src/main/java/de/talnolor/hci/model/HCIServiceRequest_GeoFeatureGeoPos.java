/*
 * Request body for a frame whose meth is GEO_FEATURE_GEO_POS, asking for the geo features inside
 * geoSelect.
 */
package de.talnolor.hci.model;

/** Geo features in a selection. */
public class HCIServiceRequest_GeoFeatureGeoPos extends HCIServiceRequest {
    private HCIGeoSelection geoSelect;
    /**
     * Boxed, so it stays null unless a cap on the number of results is set.
     */
    private Integer maxResults;

    public HCIGeoSelection getGeoSelect() {
        return geoSelect;
    }

    public void setGeoSelect(HCIGeoSelection geoSelect) {
        this.geoSelect = geoSelect;
    }

    public Integer getMaxResults() {
        return maxResults;
    }

    public void setMaxResults(Integer maxResults) {
        this.maxResults = maxResults;
    }
}
