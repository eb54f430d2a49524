package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** Fare entities that booking objects refer to by index. */
public class HCIFareCommon {
    private List<HCIFareEntity> FEL = new ArrayList<>();

    public List<HCIFareEntity> getFEL() {
        return FEL;
    }

    public void setFEL(List<HCIFareEntity> FEL) {
        this.FEL = FEL;
    }
}
