/*
 * One filter for the jnyFltrL of HCIServiceRequest_JourneyMatch: a type (PROD or LINE), a mode
 * (BIT, INC or EXC) and the value string they apply to.
 */
package de.talnolor.hci.model;

/** A journey filter. */
public class HCIJourneyFilter {
    private HCIJourneyFilterType type;
    private HCIJourneyFilterMode mode;
    private String value;

    public HCIJourneyFilterType getType() {
        return type;
    }

    public void setType(HCIJourneyFilterType type) {
        this.type = type;
    }

    public HCIJourneyFilterMode getMode() {
        return mode;
    }

    public void setMode(HCIJourneyFilterMode mode) {
        this.mode = mode;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
