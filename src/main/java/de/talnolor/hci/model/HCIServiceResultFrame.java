package de.talnolor.hci.model;

/** Result of one service call: method, error code (OK on success), error text, and the method's result object. */
public class HCIServiceResultFrame {
    private HCIServiceMethod meth;
    private HCIServiceError err;
    private String errTxt;
    private HCIServiceResult res;

    public HCIServiceMethod getMeth() {
        return meth;
    }

    public void setMeth(HCIServiceMethod meth) {
        this.meth = meth;
    }

    public HCIServiceError getErr() {
        return err;
    }

    public void setErr(HCIServiceError err) {
        this.err = err;
    }

    public String getErrTxt() {
        return errTxt;
    }

    public void setErrTxt(String errTxt) {
        this.errTxt = errTxt;
    }

    public HCIServiceResult getRes() {
        return res;
    }

    public void setRes(HCIServiceResult res) {
        this.res = res;
    }
}
