/*
 * Pairs the fare entities in common with the root group BOG; both stay null until set.
 */
package de.talnolor.hci.model;

/** Booking result: fare entities and the booking object tree. */
public class HCIBookingResult {
    private HCIFareCommon common;
    /**
     * Root of the BOGL/BOL tree.
     */
    private HCIBookingObjGroup BOG;

    public HCIFareCommon getCommon() {
        return common;
    }

    public void setCommon(HCIFareCommon common) {
        this.common = common;
    }

    public HCIBookingObjGroup getBOG() {
        return BOG;
    }

    public void setBOG(HCIBookingObjGroup BOG) {
        this.BOG = BOG;
    }
}
