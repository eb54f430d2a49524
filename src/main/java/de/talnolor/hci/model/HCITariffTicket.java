/*
 * Plain data holder for one ticket: name, desc and dtl strings, a HCITariffPrice and external
 * content, each held by reference behind a getter and setter.
 */
package de.talnolor.hci.model;

/** A ticket of a fare. */
public class HCITariffTicket {
    private String name;
    private String desc;
    private String dtl;
    /**
     * Starts null, so getPrice returns null for a ticket without a price; the object is stored as
     * given, not copied.
     */
    private HCITariffPrice price;
    private HCIExternalContent extCont;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDtl() {
        return dtl;
    }

    public void setDtl(String dtl) {
        this.dtl = dtl;
    }

    public HCITariffPrice getPrice() {
        return price;
    }

    public void setPrice(HCITariffPrice price) {
        this.price = price;
    }

    public HCIExternalContent getExtCont() {
        return extCont;
    }

    public void setExtCont(HCIExternalContent extCont) {
        this.extCont = extCont;
    }
}
