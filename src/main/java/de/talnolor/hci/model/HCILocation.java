package de.talnolor.hci.model;

/** A location: id, name and coordinate. */
public class HCILocation {
    private String id;
    private String name;
    private HCICoord crd;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public HCICoord getCrd() {
        return crd;
    }

    public void setCrd(HCICoord crd) {
        this.crd = crd;
    }
}
