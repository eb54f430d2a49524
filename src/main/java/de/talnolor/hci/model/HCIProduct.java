package de.talnolor.hci.model;

/** A product (line) that journeys refer to by prodX. */
public class HCIProduct {
    private String name;
    /** The product class: the bit of the product group it belongs to. */
    private Integer cls;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getCls() {
        return cls;
    }

    public void setCls(Integer cls) {
        this.cls = cls;
    }
}
