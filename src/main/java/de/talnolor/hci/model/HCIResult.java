package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** Response envelope: one result frame per request frame, in request order. */
public class HCIResult {
    private List<HCIServiceResultFrame> svcResL = new ArrayList<>();

    public List<HCIServiceResultFrame> getSvcResL() {
        return svcResL;
    }

    public void setSvcResL(List<HCIServiceResultFrame> svcResL) {
        this.svcResL = svcResL;
    }
}
