package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** A set of fares offered together, with its name, description and messages. */
public class HCIFareSet {
    private String name;
    private String desc;
    private List<HCITariffFare> fareL = new ArrayList<>();
    private List<HCIMessage> msgL = new ArrayList<>();

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public List<HCITariffFare> getFareL() {
        return fareL;
    }

    public List<HCIMessage> getMsgL() {
        return msgL;
    }
}
