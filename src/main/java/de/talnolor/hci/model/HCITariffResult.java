package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** The tariff of a connection: its fare sets, the info box groups over them, messages, external content and booking data. */
public class HCITariffResult {
    private List<HCIFareSet> fareSetL = new ArrayList<>();
    private List<HCITariffInfoBoxGroup> tariffInfoBoxGroupL = new ArrayList<>();
    private List<HCIMessage> msgL = new ArrayList<>();
    private HCIExternalContent extCont;
    private HCIBookingResult bookRes;

    public List<HCIFareSet> getFareSetL() {
        return fareSetL;
    }

    public List<HCITariffInfoBoxGroup> getTariffInfoBoxGroupL() {
        return tariffInfoBoxGroupL;
    }

    public List<HCIMessage> getMsgL() {
        return msgL;
    }

    public HCIExternalContent getExtCont() {
        return extCont;
    }

    public HCIBookingResult getBookRes() {
        return bookRes;
    }
}
