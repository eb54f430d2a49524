/*
 * A message points to an HCIRemark by the index remX, as HCIRemark states, and carries tags of
 * HCIMessageTagType.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** A message: the remark it shows and its tags. */
public class HCIMessage {
    /**
     * Boxed, so it stays null when no remark is referenced.
     */
    private Integer remX;
    private List<HCIMessageTagType> tagL = new ArrayList<>();

    public Integer getRemX() {
        return remX;
    }

    public void setRemX(Integer remX) {
        this.remX = remX;
    }

    public List<HCIMessageTagType> getTagL() {
        return tagL;
    }

    public void setTagL(List<HCIMessageTagType> tagL) {
        this.tagL = tagL;
    }
}
