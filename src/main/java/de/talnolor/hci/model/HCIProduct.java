package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** A product (line) that journeys and locations refer to by index. */
public class HCIProduct {
    private String name;
    /** The product class: the bit of the product group it belongs to. */
    private Integer cls;
    /** The line's id, as LINE_DETAILS takes it. */
    private String pid;
    /** The line's current messages. */
    private List<HCIMessage> msgL = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getCls() {
        return cls;
    }

    public void setCls(Integer cls) {
        this.cls = cls;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public List<HCIMessage> getMsgL() {
        return msgL;
    }

    public void setMsgL(List<HCIMessage> msgL) {
        this.msgL = msgL;
    }
}
