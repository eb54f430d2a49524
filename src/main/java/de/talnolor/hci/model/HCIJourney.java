/*
 * Holds one journey of a line, shared by several answers: a station board answer fills stbStop and
 * date, and a journey details answer fills stopL, per their getters. jid is the key
 * HCIServiceRequest_JourneyDetails takes back to fetch this journey. freq holds further runs as
 * HCIJourney objects, so the type nests within itself.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** A journey (trip of a line). */
public class HCIJourney {
    private String jid;
    /**
     * HCIProduct states that journeys refer to products by index. The field is boxed, so it stays
     * null when not set.
     */
    private Integer prodX;
    private String dirTxt;
    private HCIJourneyFreq freq;
    private List<Integer> imgUrlL = new ArrayList<>();
    private HCIJourneySubscriptionState subscr;
    /**
     * These are indexes of draw styles; per HCIDrawableLineStyle, journeys refer to them by index.
     */
    private Integer sumLDrawStyleX;
    private Integer resLDrawStyleX;
    /**
     * Primitive int, so an unset value reads as 0 and cannot be told apart from a set 0.
     */
    private int chgDurR;
    private HCIStop stbStop;
    private String date;
    /**
     * Starts empty, so getStopL is non-null unless setStopL was given null.
     */
    private List<HCIStop> stopL = new ArrayList<>();

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public Integer getProdX() {
        return prodX;
    }

    public void setProdX(Integer prodX) {
        this.prodX = prodX;
    }

    public String getDirTxt() {
        return dirTxt;
    }

    public void setDirTxt(String dirTxt) {
        this.dirTxt = dirTxt;
    }

    public HCIJourneyFreq getFreq() {
        return freq;
    }

    public void setFreq(HCIJourneyFreq freq) {
        this.freq = freq;
    }

    public List<Integer> getImgUrlL() {
        return imgUrlL;
    }

    public void setImgUrlL(List<Integer> imgUrlL) {
        this.imgUrlL = imgUrlL;
    }

    public HCIJourneySubscriptionState getSubscr() {
        return subscr;
    }

    public void setSubscr(HCIJourneySubscriptionState subscr) {
        this.subscr = subscr;
    }

    public Integer getSumLDrawStyleX() {
        return sumLDrawStyleX;
    }

    public void setSumLDrawStyleX(Integer sumLDrawStyleX) {
        this.sumLDrawStyleX = sumLDrawStyleX;
    }

    public Integer getResLDrawStyleX() {
        return resLDrawStyleX;
    }

    public void setResLDrawStyleX(Integer resLDrawStyleX) {
        this.resLDrawStyleX = resLDrawStyleX;
    }

    public int getChgDurR() {
        return chgDurR;
    }

    public void setChgDurR(int chgDurR) {
        this.chgDurR = chgDurR;
    }

    /** In a station board answer: the journey's call at the board's stop. */
    public HCIStop getStbStop() {
        return stbStop;
    }

    public void setStbStop(HCIStop stbStop) {
        this.stbStop = stbStop;
    }

    /** In a station board answer: the day (yyyyMMdd) the journey's times count from. */
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /** In a journey details answer: the stops of the journey in their order. */
    public List<HCIStop> getStopL() {
        return stopL;
    }

    public void setStopL(List<HCIStop> stopL) {
        this.stopL = stopL;
    }
}
