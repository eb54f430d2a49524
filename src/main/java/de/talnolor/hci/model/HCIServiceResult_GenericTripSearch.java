/*
 * Holds a trip search reply: the connections, the common data, scroll contexts, an HCISOTContext,
 * group settings and two message lists. HCIServiceResult_SearchOnTrip extends this class and adds
 * nothing, so both replies share exactly these fields. All four lists start empty and every other
 * field starts null.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** Trip search result: connections and the scroll contexts for earlier (outCtxScrB) and later (outCtxScrF) ones. */
public class HCIServiceResult_GenericTripSearch extends HCIServiceResult {
    private HCICommon common;
    private List<HCIConnection> outConL = new ArrayList<>();
    /**
     * To page, copy outCtxScrB or outCtxScrF into the ctxScr of a new
     * HCIServiceRequest_TripSearch; that request then pages from the context instead of searching
     * anew.
     */
    private String outCtxScrB;
    private String outCtxScrF;
    private HCISOTContext sotCtxt;
    private HCIConnectionScoreGroupSettings outConGrpSettings;
    /**
     * Two separate message lists of the same type; each starts empty and neither is filled from
     * the other.
     */
    private List<HCIMessage> outGlobMsgL = new ArrayList<>();
    private List<HCIMessage> retGlobMsgL = new ArrayList<>();

    public HCICommon getCommon() {
        return common;
    }

    public void setCommon(HCICommon common) {
        this.common = common;
    }

    /**
     * Returns the live list, so adding to it changes this result.
     */
    public List<HCIConnection> getOutConL() {
        return outConL;
    }

    /**
     * Stores the caller's list itself, not a copy; passing null makes getOutConL return null.
     */
    public void setOutConL(List<HCIConnection> outConL) {
        this.outConL = outConL;
    }

    public String getOutCtxScrB() {
        return outCtxScrB;
    }

    public void setOutCtxScrB(String outCtxScrB) {
        this.outCtxScrB = outCtxScrB;
    }

    public String getOutCtxScrF() {
        return outCtxScrF;
    }

    public void setOutCtxScrF(String outCtxScrF) {
        this.outCtxScrF = outCtxScrF;
    }

    public HCISOTContext getSotCtxt() {
        return sotCtxt;
    }

    public void setSotCtxt(HCISOTContext sotCtxt) {
        this.sotCtxt = sotCtxt;
    }

    public HCIConnectionScoreGroupSettings getOutConGrpSettings() {
        return outConGrpSettings;
    }

    public void setOutConGrpSettings(HCIConnectionScoreGroupSettings outConGrpSettings) {
        this.outConGrpSettings = outConGrpSettings;
    }

    public List<HCIMessage> getOutGlobMsgL() {
        return outGlobMsgL;
    }

    public void setOutGlobMsgL(List<HCIMessage> outGlobMsgL) {
        this.outGlobMsgL = outGlobMsgL;
    }

    public List<HCIMessage> getRetGlobMsgL() {
        return retGlobMsgL;
    }

    public void setRetGlobMsgL(List<HCIMessage> retGlobMsgL) {
        this.retGlobMsgL = retGlobMsgL;
    }
}
