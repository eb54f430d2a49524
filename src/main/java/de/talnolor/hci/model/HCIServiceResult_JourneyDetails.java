package de.talnolor.hci.model;

/** Journey details result: the journey asked for, with the common lists its indexes point into. */
public class HCIServiceResult_JourneyDetails extends HCIServiceResult {
    private HCICommon common;
    private HCIJourney journey;

    public HCICommon getCommon() {
        return common;
    }

    public void setCommon(HCICommon common) {
        this.common = common;
    }

    public HCIJourney getJourney() {
        return journey;
    }

    public void setJourney(HCIJourney journey) {
        this.journey = journey;
    }
}
