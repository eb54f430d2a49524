package de.talnolor.hci.model;

/**
 * Location match: locations whose name contains the given text; for a place given by its
 * coordinate (crd), the locations there (a reverse lookup).
 */
public class HCIServiceRequest_LocMatch extends HCIServiceRequest {
    private String name;
    private HCICoord crd;
    private Integer maxResults;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public HCICoord getCrd() {
        return crd;
    }

    public void setCrd(HCICoord crd) {
        this.crd = crd;
    }

    public Integer getMaxResults() {
        return maxResults;
    }

    public void setMaxResults(Integer maxResults) {
        this.maxResults = maxResults;
    }
}
