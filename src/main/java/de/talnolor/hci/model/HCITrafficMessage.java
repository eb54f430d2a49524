/*
 * Plain data holder for a named traffic message with two Integer fields, locX and icoX, and polyG
 * kept as a Gson JsonObject.
 */
package de.talnolor.hci.model;

/** A traffic message on a route; polyG is the polyline in wire form. */
public class HCITrafficMessage {
    private String name;
    /**
     * Integer rather than int, so an unset value reads as null.
     */
    private Integer locX;
    private Integer icoX;
    /**
     * Held as raw Gson JSON rather than a model type, so readers walk its members themselves; null
     * until set.
     */
    private com.google.gson.JsonObject polyG;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getLocX() {
        return locX;
    }

    public void setLocX(Integer locX) {
        this.locX = locX;
    }

    public Integer getIcoX() {
        return icoX;
    }

    public void setIcoX(Integer icoX) {
        this.icoX = icoX;
    }

    public com.google.gson.JsonObject getPolyG() {
        return polyG;
    }

    public void setPolyG(com.google.gson.JsonObject polyG) {
        this.polyG = polyG;
    }
}
