package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** A fare entity with its identifiers. */
public class HCIFareEntity {
    private List<String> ID = new ArrayList<>();

    public List<String> getID() {
        return ID;
    }

    public void setID(List<String> ID) {
        this.ID = ID;
    }
}
