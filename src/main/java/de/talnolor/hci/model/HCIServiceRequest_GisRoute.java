package de.talnolor.hci.model;

/** The route (GIS) of one section, given by its context (HCIGisRoute.ctx). */
public class HCIServiceRequest_GisRoute extends HCIServiceRequest {
    private String gisCtx;

    public String getGisCtx() {
        return gisCtx;
    }

    public void setGisCtx(String gisCtx) {
        this.gisCtx = gisCtx;
    }
}
