package de.talnolor.hci.model;

/** Trip search from depLoc to arrLoc departing at or after date/time; with ctxScr it pages from a previous result's scroll context instead. */
public class HCIServiceRequest_TripSearch extends HCIServiceRequest {
    private HCILocation depLoc;
    private HCILocation arrLoc;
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
}
