package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** Line details result: the messages of the line in msgL, their remarks and icons in common. */
public class HCIServiceResult_LineDetails extends HCIServiceResult {
    private HCICommon common;
    private List<HCIMessage> msgL = new ArrayList<>();

    public HCICommon getCommon() {
        return common;
    }

    public void setCommon(HCICommon common) {
        this.common = common;
    }

    public List<HCIMessage> getMsgL() {
        return msgL;
    }

    public void setMsgL(List<HCIMessage> msgL) {
        this.msgL = msgL;
    }
}
