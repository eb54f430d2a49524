package de.talnolor.hci.model;

/** A product (line) that journeys refer to by prodX. */
public class HCIProduct {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
