/*
 * Holds one transit stop as public fields with plain accessors: id, name, description, URL,
 * network, location type, parent station, a content reference and coordinates. Every field is a
 * reference type, so any value the source did not supply stays null rather than 0.
 */
package com.siemens.sdk.flow.trm.data.json.timetable;

public class Stop {

    public Integer contentRef;
    public String locationType;
    public String network;
    /**
     * Null when the stop has no parent station set.
     */
    public Integer parentStation;
    public String stopDesc;
    public Integer stopId;
    /**
     * stopLat and stopLon are Integer, so they carry whole numbers only; stopLatlng keeps a
     * separate string form of the position and no code here keeps the two in step.
     */
    public Integer stopLat;
    public String stopLatlng;
    public Integer stopLon;
    public String stopName;
    public String stopUrl;

    public Stop() {
    }

    public Integer getContentRef() {
        return this.contentRef;
    }

    public String getLocationType() {
        return this.locationType;
    }

    public String getNetwork() {
        return this.network;
    }

    public Integer getParentStation() {
        return this.parentStation;
    }

    public String getStopDesc() {
        return this.stopDesc;
    }

    public Integer getStopId() {
        return this.stopId;
    }

    public Integer getStopLat() {
        return this.stopLat;
    }

    public String getStopLatlng() {
        return this.stopLatlng;
    }

    public Integer getStopLon() {
        return this.stopLon;
    }

    public String getStopName() {
        return this.stopName;
    }

    public String getStopUrl() {
        return this.stopUrl;
    }

    public void setContentRef(Integer contentRef) {
        this.contentRef = contentRef;
    }

    public void setLocationType(String locationType) {
        this.locationType = locationType;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setParentStation(Integer parentStation) {
        this.parentStation = parentStation;
    }

    public void setStopDesc(String stopDesc) {
        this.stopDesc = stopDesc;
    }

    public void setStopId(Integer stopId) {
        this.stopId = stopId;
    }

    public void setStopLat(Integer stopLat) {
        this.stopLat = stopLat;
    }

    public void setStopLatlng(String stopLatlng) {
        this.stopLatlng = stopLatlng;
    }

    public void setStopLon(Integer stopLon) {
        this.stopLon = stopLon;
    }

    public void setStopName(String stopName) {
        this.stopName = stopName;
    }

    public void setStopUrl(String stopUrl) {
        this.stopUrl = stopUrl;
    }
}
