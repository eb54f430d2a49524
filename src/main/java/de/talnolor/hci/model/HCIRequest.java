package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** Request envelope: the list of service requests sent in one call. */
public class HCIRequest {
    private List<HCIServiceRequestFrame> svcReqL = new ArrayList<>();

    public List<HCIServiceRequestFrame> getSvcReqL() {
        return svcReqL;
    }

    public void setSvcReqL(List<HCIServiceRequestFrame> svcReqL) {
        this.svcReqL = svcReqL;
    }
}
