package de.talnolor.hci.model;

/** Per-call request config; rtMode is the real-time mode in wire form. */
public class HCIRequestConfig {
    private String rtMode;

    public String getRtMode() {
        return rtMode;
    }

    public void setRtMode(String rtMode) {
        this.rtMode = rtMode;
    }
}
