/*
 * Holds one connection of a trip search answer as a plain mutable bean, with a getter and a setter
 * per field and nothing checked or derived. recKey is the key that HCIServiceRequest_Export takes
 * back to name this connection for export. The sections start as an empty list, and the other
 * fields stay null until set.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** A connection: id, date (yyyyMMdd), departure and arrival, duration (HHmmss), changes, sections and the reconstruction key. */
public class HCIConnection {
    private String cid;
    private String date;
    private HCIStop dep;
    private HCIStop arr;
    private String dur;
    /**
     * Boxed, so an unset change count stays null instead of reading as zero.
     */
    private Integer chg;
    /**
     * Starts empty, so getSecL is non-null unless setSecL is given null; the setter keeps the
     * caller's list itself, so later edits to that list show here.
     */
    private List<HCIConSection> secL = new ArrayList<>();
    private String recKey;
    private HCITariffResult trfRes;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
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

    public String getDur() {
        return dur;
    }

    public void setDur(String dur) {
        this.dur = dur;
    }

    public Integer getChg() {
        return chg;
    }

    public void setChg(Integer chg) {
        this.chg = chg;
    }

    public List<HCIConSection> getSecL() {
        return secL;
    }

    public void setSecL(List<HCIConSection> secL) {
        this.secL = secL;
    }

    public String getRecKey() {
        return recKey;
    }

    public void setRecKey(String recKey) {
        this.recKey = recKey;
    }

    public HCITariffResult getTrfRes() {
        return trfRes;
    }

    public void setTrfRes(HCITariffResult trfRes) {
        this.trfRes = trfRes;
    }
}
