/*
 * Holds the result-wide lists that other objects point into by position, so such an index stays
 * meaningful only while its list keeps its order and size. Each list starts empty, and the setters
 * replace a whole list.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** Shared lists of a result; other objects refer to their entries by index (prodX, locX, remX, icoX, ...). */
public class HCICommon {
    /**
     * Removing or reordering entries here shifts what every later locX refers to.
     */
    private List<HCILocation> locL = new ArrayList<>();
    private List<HCIProduct> prodL = new ArrayList<>();
    private List<HCIRemark> remL = new ArrayList<>();
    private List<HCIIcon> icoL = new ArrayList<>();
    /**
     * The accessors spell this list LDrawStyleL, with a capital L, for the field lDrawStyleL.
     */
    private List<HCIDrawableLineStyle> lDrawStyleL = new ArrayList<>();
    private List<HCIUrl> urlL = new ArrayList<>();
    /**
     * A setter passing null leaves readers of that list to handle null.
     */
    private List<HCIEvent> evtL = new ArrayList<>();

    public List<HCILocation> getLocL() {
        return locL;
    }

    public void setLocL(List<HCILocation> locL) {
        this.locL = locL;
    }

    public List<HCIProduct> getProdL() {
        return prodL;
    }

    public void setProdL(List<HCIProduct> prodL) {
        this.prodL = prodL;
    }

    public List<HCIRemark> getRemL() {
        return remL;
    }

    public void setRemL(List<HCIRemark> remL) {
        this.remL = remL;
    }

    public List<HCIIcon> getIcoL() {
        return icoL;
    }

    public void setIcoL(List<HCIIcon> icoL) {
        this.icoL = icoL;
    }

    public List<HCIDrawableLineStyle> getLDrawStyleL() {
        return lDrawStyleL;
    }

    public void setLDrawStyleL(List<HCIDrawableLineStyle> lDrawStyleL) {
        this.lDrawStyleL = lDrawStyleL;
    }

    public List<HCIUrl> getUrlL() {
        return urlL;
    }

    public void setUrlL(List<HCIUrl> urlL) {
        this.urlL = urlL;
    }

    public List<HCIEvent> getEvtL() {
        return evtL;
    }

    public void setEvtL(List<HCIEvent> evtL) {
        this.evtL = evtL;
    }
}
