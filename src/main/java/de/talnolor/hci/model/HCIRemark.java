/*
 * Holds one remark: its type, code, text, URL, an Integer icon reference and a priority. Every
 * field has a plain getter and setter.
 */
package de.talnolor.hci.model;

/** A remark that messages and routes refer to by index. */
public class HCIRemark {
    /**
     * HCIRemarkType has the single value A, so type is either A or null.
     */
    private HCIRemarkType type;
    private String code;
    private String txtN;
    private String url;
    private Integer icoX;
    /**
     * Primitive int, so a remark given no priority reads as 0.
     */
    private int prio;

    public HCIRemarkType getType() {
        return type;
    }

    public void setType(HCIRemarkType type) {
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTxtN() {
        return txtN;
    }

    public void setTxtN(String txtN) {
        this.txtN = txtN;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getIcoX() {
        return icoX;
    }

    public void setIcoX(Integer icoX) {
        this.icoX = icoX;
    }

    public int getPrio() {
        return prio;
    }

    public void setPrio(int prio) {
        this.prio = prio;
    }
}
