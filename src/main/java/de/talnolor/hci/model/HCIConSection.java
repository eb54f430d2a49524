/*
 * Describes one section as a type, departure and arrival stops, an optional journey and route,
 * messages and nested child sections, all as plain get/set pairs with no checks.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** A section of a connection. */
public class HCIConSection {
    private HCIConSectionType type;
    private HCIStop dep;
    private HCIStop arr;
    private HCIJourney jny;
    private HCIGisRoute gis;
    /**
     * Starts empty, so getMsgL returns a list until setMsgL passes null.
     */
    private List<HCIMessage> msgL = new ArrayList<>();
    /**
     * childSecL makes sections a tree, since a section can hold sections of its own type; readers
     * walk it recursively, and it starts empty.
     */
    private List<HCIConSection> childSecL = new ArrayList<>();
    /**
     * The two context strings are stored as given and read back unchanged.
     */
    private String psCtxArrE;
    private String psCtxDepL;
    /**
     * A primitive, so it reads false until set.
     */
    private boolean hide;

    public HCIConSectionType getType() {
        return type;
    }

    public void setType(HCIConSectionType type) {
        this.type = type;
    }

    public HCIStop getDep() {
        return dep;
    }

    public void setDep(HCIStop dep) {
        this.dep = dep;
    }

    public HCIStop getArr() {
        return arr;
    }

    public void setArr(HCIStop arr) {
        this.arr = arr;
    }

    public HCIJourney getJny() {
        return jny;
    }

    public void setJny(HCIJourney jny) {
        this.jny = jny;
    }

    public HCIGisRoute getGis() {
        return gis;
    }

    public void setGis(HCIGisRoute gis) {
        this.gis = gis;
    }

    public List<HCIMessage> getMsgL() {
        return msgL;
    }

    public void setMsgL(List<HCIMessage> msgL) {
        this.msgL = msgL;
    }

    public List<HCIConSection> getChildSecL() {
        return childSecL;
    }

    public void setChildSecL(List<HCIConSection> childSecL) {
        this.childSecL = childSecL;
    }

    public String getPsCtxArrE() {
        return psCtxArrE;
    }

    public void setPsCtxArrE(String psCtxArrE) {
        this.psCtxArrE = psCtxArrE;
    }

    public String getPsCtxDepL() {
        return psCtxDepL;
    }

    public void setPsCtxDepL(String psCtxDepL) {
        this.psCtxDepL = psCtxDepL;
    }

    public boolean getHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }
}
