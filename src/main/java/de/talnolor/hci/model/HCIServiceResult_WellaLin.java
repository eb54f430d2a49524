package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Station board result: the journeys calling at the board's stop in jnyL, in board order, and the
 * board's own messages in msgL.
 */
public class HCIServiceResult_WellaLin extends HCIServiceResult {
    private HCICommon common;
    private List<HCIJourney> jnyL = new ArrayList<>();
    private List<HCIMessage> msgL = new ArrayList<>();

    public HCICommon getCommon() {
        return common;
    }

    public void setCommon(HCICommon common) {
        this.common = common;
    }

    public List<HCIJourney> getJnyL() {
        return jnyL;
    }

    public void setJnyL(List<HCIJourney> jnyL) {
        this.jnyL = jnyL;
    }

    public List<HCIMessage> getMsgL() {
        return msgL;
    }

    public void setMsgL(List<HCIMessage> msgL) {
        this.msgL = msgL;
    }
}
