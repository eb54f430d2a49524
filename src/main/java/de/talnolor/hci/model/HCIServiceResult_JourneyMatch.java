package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** Journey match result: the matching journeys, with the common lists their indexes point into. */
public class HCIServiceResult_JourneyMatch extends HCIServiceResult {
    private HCICommon common;
    private List<HCIJourney> jnyL = new ArrayList<>();

    public HCICommon getCommon() {
        return common;
    }

    public void setCommon(HCICommon common) {
        this.common = common;
    }

    public List<HCIJourney> getJnyL() {
        return jnyL;
    }
}
