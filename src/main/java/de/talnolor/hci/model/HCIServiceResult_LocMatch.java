package de.talnolor.hci.model;

/** Location match result: the matches in common.locL, in order. */
public class HCIServiceResult_LocMatch extends HCIServiceResult {
    private HCICommon common;

    public HCICommon getCommon() {
        return common;
    }

    public void setCommon(HCICommon common) {
        this.common = common;
    }
}
