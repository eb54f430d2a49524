package de.talnolor.hci.model;

/** The route (GIS) of a section, with the common data its indexes refer to. */
public class HCIServiceResult_GisRoute extends HCIServiceResult {
    private HCICommon common;
    private HCIGisRoute gis;

    public HCICommon getCommon() {
        return common;
    }

    public void setCommon(HCICommon common) {
        this.common = common;
    }

    public HCIGisRoute getGis() {
        return gis;
    }

    public void setGis(HCIGisRoute gis) {
        this.gis = gis;
    }
}
