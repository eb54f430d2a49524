/*
 * Holds a reply of locations by position; evtLocL starts as an empty list and common starts null
 * until set.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** Locations by position: common.locL nearest first, and events at them. */
public class HCIServiceResult_LocGeoPos extends HCIServiceResult {
    private HCICommon common;
    private List<HCIEventLocation> evtLocL = new ArrayList<>();

    public HCICommon getCommon() {
        return common;
    }

    public void setCommon(HCICommon common) {
        this.common = common;
    }

    /**
     * Returns the live list, so adding to it changes this result.
     */
    public List<HCIEventLocation> getEvtLocL() {
        return evtLocL;
    }

    /**
     * Stores the caller's list itself, not a copy.
     */
    public void setEvtLocL(List<HCIEventLocation> evtLocL) {
        this.evtLocL = evtLocL;
    }
}
