/*
 * Holds the route of one section: a product reference, distance, two duration strings, a context
 * string, altitude figures, draw style and remark references, messages and raw segments. ctx is
 * the value HCIServiceRequest_GisRoute passes back as gisCtx to fetch this route. Segments stay as
 * Gson JsonObject values and are not mapped into typed fields here. Every field has a plain getter
 * and setter with no checks.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** A walk/ride route (GIS) of a section; segL holds its segments in wire form. */
public class HCIGisRoute {
    /**
     * The fields are boxed Integers throughout, so null marks a value that was never set.
     */
    private Integer prodX;
    private Integer dist;
    private String durR;
    private String durS;
    /**
     * Pass this value as the gisCtx of HCIServiceRequest_GisRoute to ask for this section's route.
     */
    private String ctx;
    private Integer minAlt;
    private Integer maxAlt;
    private Integer posAlt;
    private Integer negAlt;
    /**
     * HCIDrawableLineStyle entries are referred to by index, per that class; both draw style
     * fields hold such indexes.
     */
    private Integer sumLDrawStyleX;
    private Integer resLDrawStyleX;
    /**
     * HCIRemark states that routes refer to remarks by index. The list starts empty.
     */
    private List<Integer> rRefL = new ArrayList<>();
    private List<HCIMessage> msgL = new ArrayList<>();
    /**
     * Kept as untyped JSON objects. setSegL stores the caller's list, so later edits to that list
     * show here.
     */
    private List<com.google.gson.JsonObject> segL = new ArrayList<>();

    public Integer getProdX() {
        return prodX;
    }

    public void setProdX(Integer prodX) {
        this.prodX = prodX;
    }

    public Integer getDist() {
        return dist;
    }

    public void setDist(Integer dist) {
        this.dist = dist;
    }

    public String getDurR() {
        return durR;
    }

    public void setDurR(String durR) {
        this.durR = durR;
    }

    public String getDurS() {
        return durS;
    }

    public void setDurS(String durS) {
        this.durS = durS;
    }

    public String getCtx() {
        return ctx;
    }

    public void setCtx(String ctx) {
        this.ctx = ctx;
    }

    public Integer getMinAlt() {
        return minAlt;
    }

    public void setMinAlt(Integer minAlt) {
        this.minAlt = minAlt;
    }

    public Integer getMaxAlt() {
        return maxAlt;
    }

    public void setMaxAlt(Integer maxAlt) {
        this.maxAlt = maxAlt;
    }

    public Integer getPosAlt() {
        return posAlt;
    }

    public void setPosAlt(Integer posAlt) {
        this.posAlt = posAlt;
    }

    public Integer getNegAlt() {
        return negAlt;
    }

    public void setNegAlt(Integer negAlt) {
        this.negAlt = negAlt;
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

    public List<Integer> getRRefL() {
        return rRefL;
    }

    public void setRRefL(List<Integer> rRefL) {
        this.rRefL = rRefL;
    }

    public List<HCIMessage> getMsgL() {
        return msgL;
    }

    public void setMsgL(List<HCIMessage> msgL) {
        this.msgL = msgL;
    }

    public List<com.google.gson.JsonObject> getSegL() {
        return segL;
    }

    public void setSegL(List<com.google.gson.JsonObject> segL) {
        this.segL = segL;
    }
}
