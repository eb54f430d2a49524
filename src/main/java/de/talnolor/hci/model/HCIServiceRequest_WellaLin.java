/*
 * Carries a station board query as a mutable bean: the board's stop and a second location, a date
 * and time, two more time strings, a jid, dur and maxJny counts, journey filters and a QR code
 * string. Every field starts null except jnyFltrL, which starts as an empty list, so a caller sets
 * only what the query needs.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** Station board request. */
public class HCIServiceRequest_WellaLin extends HCIServiceRequest {
    private HCIWellaLinType type;
    private HCILocation stbLoc;
    private HCILocation dirLoc;
    private String date;
    private String time;
    /**
     * Plain strings, stored as given; nothing here parses or checks their format.
     */
    private String aTimeS;
    private String dTimeS;
    private String jid;
    /**
     * Boxed Integers, so null (never set) stays distinct from 0.
     */
    private Integer dur;
    private Integer maxJny;
    /**
     * Takes the same HCIJourneyFilter type that HCIServiceRequest_TripSearch uses to pick the
     * products it lets through.
     */
    private List<HCIJourneyFilter> jnyFltrL = new ArrayList<>();
    private String qrCode;

    public HCIWellaLinType getType() {
        return type;
    }

    public void setType(HCIWellaLinType type) {
        this.type = type;
    }

    public HCILocation getStbLoc() {
        return stbLoc;
    }

    public void setStbLoc(HCILocation stbLoc) {
        this.stbLoc = stbLoc;
    }

    public HCILocation getDirLoc() {
        return dirLoc;
    }

    public void setDirLoc(HCILocation dirLoc) {
        this.dirLoc = dirLoc;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getATimeS() {
        return aTimeS;
    }

    public void setATimeS(String aTimeS) {
        this.aTimeS = aTimeS;
    }

    public String getDTimeS() {
        return dTimeS;
    }

    public void setDTimeS(String dTimeS) {
        this.dTimeS = dTimeS;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public Integer getDur() {
        return dur;
    }

    public void setDur(Integer dur) {
        this.dur = dur;
    }

    public Integer getMaxJny() {
        return maxJny;
    }

    public void setMaxJny(Integer maxJny) {
        this.maxJny = maxJny;
    }

    /**
     * Returns the live list, so adding to it changes this request.
     */
    public List<HCIJourneyFilter> getJnyFltrL() {
        return jnyFltrL;
    }

    /**
     * Stores the caller's list itself, not a copy; passing null makes getJnyFltrL return null.
     */
    public void setJnyFltrL(List<HCIJourneyFilter> jnyFltrL) {
        this.jnyFltrL = jnyFltrL;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }
}
