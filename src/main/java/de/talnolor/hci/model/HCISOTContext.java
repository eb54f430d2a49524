/*
 * Records when a result was calculated, as separate date and time strings; both stay null until
 * set.
 */
package de.talnolor.hci.model;

/** Calculation date and time of a result. */
public class HCISOTContext {
    private String calcDate;
    private String calcTime;

    public String getCalcDate() {
        return calcDate;
    }

    public void setCalcDate(String calcDate) {
        this.calcDate = calcDate;
    }

    public String getCalcTime() {
        return calcTime;
    }

    public void setCalcTime(String calcTime) {
        this.calcTime = calcTime;
    }
}
