package de.talnolor.hci.model;

/** An icon: resource name and background colour (wire form). */
public class HCIIcon {
    private String res;
    private String bg;

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public String getBg() {
        return bg;
    }

    public void setBg(String bg) {
        this.bg = bg;
    }
}
