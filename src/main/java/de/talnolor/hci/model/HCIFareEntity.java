package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** A fare entity with its identifiers and its names (the name first, then its region). */
public class HCIFareEntity {
    private List<String> ID = new ArrayList<>();
    private List<String> ON = new ArrayList<>();

    public List<String> getID() {
        return ID;
    }

    public List<String> getON() {
        return ON;
    }

    public void setID(List<String> ID) {
        this.ID = ID;
    }
}
