package de.talnolor.hci.model;

import java.util.List;

/** A location: id, number, name, coordinate, the products (lines) that serve it and its tariff. */
public class HCILocation {
    private String id;
    /** The station's number. */
    private String extId;
    private String name;
    private HCICoord crd;
    /** Indexes of the serving products in the answer's prodL. */
    private List<Integer> pRefL;
    /** The fares valid at this location. */
    private HCITariffResult trfRes;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getExtId() {
        return extId;
    }

    public void setExtId(String extId) {
        this.extId = extId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public HCICoord getCrd() {
        return crd;
    }

    public void setCrd(HCICoord crd) {
        this.crd = crd;
    }

    public List<Integer> getPRefL() {
        return pRefL;
    }

    public void setPRefL(List<Integer> pRefL) {
        this.pRefL = pRefL;
    }

    public HCITariffResult getTrfRes() {
        return trfRes;
    }

    public void setTrfRes(HCITariffResult trfRes) {
        this.trfRes = trfRes;
    }
}
