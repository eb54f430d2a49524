package de.talnolor.hci.model;

/** One service call of a request: method, per-call config and the method's request object. */
public class HCIServiceRequestFrame {
    private HCIServiceMethod meth;
    private HCIRequestConfig cfg;
    private HCIServiceRequest req;

    public HCIServiceMethod getMeth() {
        return meth;
    }

    public void setMeth(HCIServiceMethod meth) {
        this.meth = meth;
    }

    public HCIRequestConfig getCfg() {
        return cfg;
    }

    public void setCfg(HCIRequestConfig cfg) {
        this.cfg = cfg;
    }

    public HCIServiceRequest getReq() {
        return req;
    }

    public void setReq(HCIServiceRequest req) {
        this.req = req;
    }
}
