package de.talnolor.hci.model;

/** Location match: locations whose name contains the given text. */
public class HCIServiceRequest_LocMatch extends HCIServiceRequest {
    private String name;
    private Integer maxResults;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getMaxResults() {
        return maxResults;
    }

    public void setMaxResults(Integer maxResults) {
        this.maxResults = maxResults;
    }
}
