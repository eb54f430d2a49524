/*
 * Carries the query for locations near a position as a mutable bean: an area as HCIGeoRect, a
 * point as HCICoord with a distance, a result cap, a date, time and period, and two Boolean
 * switches. Every field starts null, so a caller sets only what it needs.
 */
package de.talnolor.hci.model;

/** Locations by geographic position: in a rectangle and/or within maxDist metres of crd. */
public class HCIServiceRequest_LocGeoPos extends HCIServiceRequest {
    private HCIGeoRect rect;
    private HCICoord crd;
    /**
     * Boxed Integers, so null (never set) stays distinct from 0; unboxing a null one throws
     * NullPointerException.
     */
    private Integer maxDist;
    private Integer maxResults;
    /**
     * Kept as raw strings; nothing here parses or checks them.
     */
    private String date;
    private String time;
    private Integer period;
    /**
     * Boxed Booleans have three states, and null stays distinct from false.
     */
    private Boolean getEvents;
    private Boolean getPOIs;

    public HCIGeoRect getRect() {
        return rect;
    }

    public void setRect(HCIGeoRect rect) {
        this.rect = rect;
    }

    public HCICoord getCrd() {
        return crd;
    }

    public void setCrd(HCICoord crd) {
        this.crd = crd;
    }

    public Integer getMaxDist() {
        return maxDist;
    }

    public void setMaxDist(Integer maxDist) {
        this.maxDist = maxDist;
    }

    public Integer getMaxResults() {
        return maxResults;
    }

    public void setMaxResults(Integer maxResults) {
        this.maxResults = maxResults;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Integer getPeriod() {
        return period;
    }

    public void setPeriod(Integer period) {
        this.period = period;
    }

    public Boolean getGetEvents() {
        return getEvents;
    }

    public void setGetEvents(Boolean getEvents) {
        this.getEvents = getEvents;
    }

    public Boolean getGetPOIs() {
        return getPOIs;
    }

    public void setGetPOIs(Boolean getPOIs) {
        this.getPOIs = getPOIs;
    }
}
