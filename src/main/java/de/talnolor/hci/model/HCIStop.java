package de.talnolor.hci.model;

/** A stop of a section or journey: location index, arrival/departure times (HHmmss from the connection date, hours may pass 24) and platforms. */
public class HCIStop {
    private Integer locX;
    private String aTimeS;
    private String dTimeS;
    private String aPlatfS;
    private String dPlatfS;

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

    /** The platform the journey arrives at (planned), or null. */
    public String getAPlatfS() {
        return aPlatfS;
    }

    public void setAPlatfS(String aPlatfS) {
        this.aPlatfS = aPlatfS;
    }

    /** The platform the journey departs from (planned), or null. */
    public String getDPlatfS() {
        return dPlatfS;
    }

    public void setDPlatfS(String dPlatfS) {
        this.dPlatfS = dPlatfS;
    }
}
