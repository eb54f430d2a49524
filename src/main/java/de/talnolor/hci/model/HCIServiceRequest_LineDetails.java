/*
 * Holds the parameters of a line details call as a mutable bean: lineId, pid and the reslvHimMsgs
 * switch, each null until its setter is called.
 */
package de.talnolor.hci.model;

/** Line details request. */
public class HCIServiceRequest_LineDetails extends HCIServiceRequest {
    private String lineId;
    private String pid;
    /**
     * A boxed Boolean, so null (never set) stays distinct from false.
     */
    private Boolean reslvHimMsgs;

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public Boolean getReslvHimMsgs() {
        return reslvHimMsgs;
    }

    public void setReslvHimMsgs(Boolean reslvHimMsgs) {
        this.reslvHimMsgs = reslvHimMsgs;
    }
}
