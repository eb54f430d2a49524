/*
 * Describes one geo feature by its title, an Integer icon reference, its messages, and its points
 * as HCICoord values in micro-degrees.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** A geo feature: title, icon, messages and points. */
public class HCIGeoFeature {
    private String title;
    private Integer icoX;
    private List<HCIMessage> msgL = new ArrayList<>();
    /**
     * The points keep their list order. The list starts empty, and setPoints keeps the caller's
     * list.
     */
    private List<HCICoord> points = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getIcoX() {
        return icoX;
    }

    public void setIcoX(Integer icoX) {
        this.icoX = icoX;
    }

    public List<HCIMessage> getMsgL() {
        return msgL;
    }

    public void setMsgL(List<HCIMessage> msgL) {
        this.msgL = msgL;
    }

    public List<HCICoord> getPoints() {
        return points;
    }

    public void setPoints(List<HCICoord> points) {
        this.points = points;
    }
}
