/*
 * Frequency data that an HCIJourney carries in its freq field.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** Frequency of a journey: min/max minutes between runs and the other runs. */
public class HCIJourneyFreq {
    /**
     * minC and maxC are primitive ints, so unset bounds read as 0.
     */
    private int minC;
    private int maxC;
    /**
     * Holds further HCIJourney runs, each of which may carry its own freq. The list starts empty,
     * and setJnyL keeps the caller's list.
     */
    private List<HCIJourney> jnyL = new ArrayList<>();

    public int getMinC() {
        return minC;
    }

    public void setMinC(int minC) {
        this.minC = minC;
    }

    public int getMaxC() {
        return maxC;
    }

    public void setMaxC(int maxC) {
        this.maxC = maxC;
    }

    public List<HCIJourney> getJnyL() {
        return jnyL;
    }

    public void setJnyL(List<HCIJourney> jnyL) {
        this.jnyL = jnyL;
    }
}
