/*
 * Holds a reconstruction reply with common, outConL and sotCtxt, the same field types as the
 * matching fields of HCIServiceResult_GenericTripSearch, although this class does not extend it.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** Reconstruction result: the connection in outConL. */
public class HCIServiceResult_Reconstruction extends HCIServiceResult {
    private HCICommon common;
    /**
     * Starts empty, so a fresh instance returns an empty list rather than null.
     */
    private List<HCIConnection> outConL = new ArrayList<>();
    private HCISOTContext sotCtxt;

    public HCICommon getCommon() {
        return common;
    }

    public void setCommon(HCICommon common) {
        this.common = common;
    }

    public List<HCIConnection> getOutConL() {
        return outConL;
    }

    public void setOutConL(List<HCIConnection> outConL) {
        this.outConL = outConL;
    }

    public HCISOTContext getSotCtxt() {
        return sotCtxt;
    }

    public void setSotCtxt(HCISOTContext sotCtxt) {
        this.sotCtxt = sotCtxt;
    }
}
