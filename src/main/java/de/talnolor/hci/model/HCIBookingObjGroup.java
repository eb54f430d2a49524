/*
 * A tree node: BOGL holds nested groups and BOL the booking objects of this level, so walking a
 * result recurses through BOGL.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** A group of booking objects at path P. */
public class HCIBookingObjGroup {
    private String P;
    /**
     * Both lists start empty, so the getters return a list until a setter passes null.
     */
    private List<HCIBookingObjGroup> BOGL = new ArrayList<>();
    private List<HCIBookingObj> BOL = new ArrayList<>();

    public String getP() {
        return P;
    }

    public void setP(String P) {
        this.P = P;
    }

    public List<HCIBookingObjGroup> getBOGL() {
        return BOGL;
    }

    public void setBOGL(List<HCIBookingObjGroup> BOGL) {
        this.BOGL = BOGL;
    }

    public List<HCIBookingObj> getBOL() {
        return BOL;
    }

    public void setBOL(List<HCIBookingObj> BOL) {
        this.BOL = BOL;
    }
}
