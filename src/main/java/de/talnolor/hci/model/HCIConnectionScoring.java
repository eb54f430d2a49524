package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** One way of ranking the connections of a group (type, e.g. by departure or duration), best first. */
public class HCIConnectionScoring {
    private String type;
    private List<HCIConnectionScore> conScoreL = new ArrayList<>();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<HCIConnectionScore> getConScoreL() {
        return conScoreL;
    }

    public void setConScoreL(List<HCIConnectionScore> conScoreL) {
        this.conScoreL = conScoreL;
    }
}
