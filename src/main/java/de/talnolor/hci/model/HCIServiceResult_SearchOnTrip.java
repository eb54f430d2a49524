package de.talnolor.hci.model;

/** Search-on-trip result. */
public class HCIServiceResult_SearchOnTrip extends HCIServiceResult {
    private HCICommon common;
    private HCISOTContext sotCtxt;

    public HCICommon getCommon() {
        return common;
    }

    public void setCommon(HCICommon common) {
        this.common = common;
    }

    public HCISOTContext getSotCtxt() {
        return sotCtxt;
    }

    public void setSotCtxt(HCISOTContext sotCtxt) {
        this.sotCtxt = sotCtxt;
    }
}
