package de.talnolor.hci.model;

/** A stop of a section: location index and arrival/departure times (HHmmss from the connection date, hours may pass 24). */
public class HCIStop {
    private Integer locX;
    private String aTimeS;
    private String dTimeS;

    public Integer getLocX() {
        return locX;
    }

    public void setLocX(Integer locX) {
        this.locX = locX;
    }

    public String getATimeS() {
        return aTimeS;
    }

    public void setATimeS(String aTimeS) {
        this.aTimeS = aTimeS;
    }

    public String getDTimeS() {
        return dTimeS;
    }

    public void setDTimeS(String dTimeS) {
        this.dTimeS = dTimeS;
    }
}
