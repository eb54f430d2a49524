/*
 * Plain data holder for a caption with a list of tariff info boxes and a list of messages, each
 * read and replaced through its own getter and setter.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** A group of tariff info boxes. */
public class HCITariffInfoBoxGroup {
    private String caption;
    /**
     * Both lists start empty, so a new group returns empty lists rather than null until a setter
     * replaces them.
     */
    private List<HCITariffInfoBox> tariffInfoBoxL = new ArrayList<>();
    private List<HCIMessage> msgL = new ArrayList<>();

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public List<HCITariffInfoBox> getTariffInfoBoxL() {
        // Returns the stored list itself, so changes the caller makes show up in this group.
        return tariffInfoBoxL;
    }

    public void setTariffInfoBoxL(List<HCITariffInfoBox> tariffInfoBoxL) {
        this.tariffInfoBoxL = tariffInfoBoxL;
    }

    public List<HCIMessage> getMsgL() {
        return msgL;
    }

    public void setMsgL(List<HCIMessage> msgL) {
        this.msgL = msgL;
    }
}
