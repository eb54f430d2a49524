/*
 * Describes an event by name, group id and web view string, with two Integer references and a list
 * of messages. It is a plain bean whose setters store values as given.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** An event shown at a location. */
public class HCIEvent {
    private String name;
    private String groupid;
    private String webview;
    /**
     * urlX and icoX are Integer, so either stays null when no value is set.
     */
    private Integer urlX;
    private Integer icoX;
    /**
     * Starts empty and is replaced wholesale by setMsgL, which keeps the caller's list rather than
     * copying it.
     */
    private List<HCIMessage> msgL = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getWebview() {
        return webview;
    }

    public void setWebview(String webview) {
        this.webview = webview;
    }

    public Integer getUrlX() {
        return urlX;
    }

    public void setUrlX(Integer urlX) {
        this.urlX = urlX;
    }

    public Integer getIcoX() {
        return icoX;
    }

    public void setIcoX(Integer icoX) {
        this.icoX = icoX;
    }

    public List<HCIMessage> getMsgL() {
        return msgL;
    }

    public void setMsgL(List<HCIMessage> msgL) {
        this.msgL = msgL;
    }
}
