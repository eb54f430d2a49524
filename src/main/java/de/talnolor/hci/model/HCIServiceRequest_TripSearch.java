package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Trip search from depLoc to arrLoc over the stops of viaLocL, departing at or after date/time
 * (outFrwd true or unset) or arriving at or before it (outFrwd false), on the products that
 * jnyFltrL lets through; with ctxScr it pages from a previous result's scroll context instead.
 */
public class HCIServiceRequest_TripSearch extends HCIServiceRequest {
    private HCILocation depLoc;
    private HCILocation arrLoc;
    private List<HCILocation> viaLocL = new ArrayList<>();
    private List<HCIJourneyFilter> jnyFltrL = new ArrayList<>();
    private Boolean outFrwd;
    private String date;
    private String time;
    private Integer numCons;
    private String ctxScr;

    public HCILocation getDepLoc() {
        return depLoc;
    }

    public void setDepLoc(HCILocation depLoc) {
        this.depLoc = depLoc;
    }

    public HCILocation getArrLoc() {
        return arrLoc;
    }

    public void setArrLoc(HCILocation arrLoc) {
        this.arrLoc = arrLoc;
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

    public Integer getNumCons() {
        return numCons;
    }

    public void setNumCons(Integer numCons) {
        this.numCons = numCons;
    }

    public String getCtxScr() {
        return ctxScr;
    }

    public void setCtxScr(String ctxScr) {
        this.ctxScr = ctxScr;
    }

    public List<HCILocation> getViaLocL() {
        return viaLocL;
    }

    public void setViaLocL(List<HCILocation> viaLocL) {
        this.viaLocL = viaLocL;
    }

    public List<HCIJourneyFilter> getJnyFltrL() {
        return jnyFltrL;
    }

    public void setJnyFltrL(List<HCIJourneyFilter> jnyFltrL) {
        this.jnyFltrL = jnyFltrL;
    }

    public Boolean getOutFrwd() {
        return outFrwd;
    }

    public void setOutFrwd(Boolean outFrwd) {
        this.outFrwd = outFrwd;
    }
}
