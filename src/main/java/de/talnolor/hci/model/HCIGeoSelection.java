/*
 * Wraps the rectangle that a geo selection covers; it stays null until setRect.
 */
package de.talnolor.hci.model;

/** A geographic selection. */
public class HCIGeoSelection {
    private HCIGeoRect rect;

    public HCIGeoRect getRect() {
        return rect;
    }

    public void setRect(HCIGeoRect rect) {
        this.rect = rect;
    }
}
