/*
 * Holds one tariff info box: title, subline and description texts, a price and external content of
 * the same types as in HCITariffFare, three boxed integers, a list of integers and the box's own
 * messages. Both lists start empty; every other field starts null.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** A tariff info box. */
public class HCITariffInfoBox {
    private String title;
    private String subline;
    private String description;
    private HCITariffPrice price;
    private HCIExternalContent extCont;
    /**
     * icoX, fSecRefX and tSecRefX are boxed, so null stays distinct from 0; check for null before
     * unboxing, or the conversion to int throws NullPointerException.
     */
    private Integer icoX;
    private Integer fSecRefX;
    private Integer tSecRefX;
    /**
     * Starts empty, and the getter returns the live list, so adding to it changes this box.
     */
    private List<Integer> fareSetRefL = new ArrayList<>();
    private List<HCIMessage> msgL = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubline() {
        return subline;
    }

    public void setSubline(String subline) {
        this.subline = subline;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public HCITariffPrice getPrice() {
        return price;
    }

    public void setPrice(HCITariffPrice price) {
        this.price = price;
    }

    public HCIExternalContent getExtCont() {
        return extCont;
    }

    public void setExtCont(HCIExternalContent extCont) {
        this.extCont = extCont;
    }

    public Integer getIcoX() {
        return icoX;
    }

    public void setIcoX(Integer icoX) {
        this.icoX = icoX;
    }

    public Integer getFSecRefX() {
        return fSecRefX;
    }

    public void setFSecRefX(Integer fSecRefX) {
        this.fSecRefX = fSecRefX;
    }

    public Integer getTSecRefX() {
        return tSecRefX;
    }

    public void setTSecRefX(Integer tSecRefX) {
        this.tSecRefX = tSecRefX;
    }

    public List<Integer> getFareSetRefL() {
        return fareSetRefL;
    }

    /**
     * Stores the caller's list itself, not a copy; passing null makes getFareSetRefL return null.
     */
    public void setFareSetRefL(List<Integer> fareSetRefL) {
        this.fareSetRefL = fareSetRefL;
    }

    public List<HCIMessage> getMsgL() {
        return msgL;
    }

    /**
     * Same as setFareSetRefL: the list is kept by reference, so later changes to the passed list
     * show here.
     */
    public void setMsgL(List<HCIMessage> msgL) {
        this.msgL = msgL;
    }
}
