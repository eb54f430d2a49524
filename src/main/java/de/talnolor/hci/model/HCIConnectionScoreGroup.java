package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A connection group: its id (grpid), its name, and the scorings that rank the trip search's
 * connections within it.
 */
public class HCIConnectionScoreGroup {
    private String grpid;
    private String name;
    private List<HCIConnectionScoring> conScoringL = new ArrayList<>();

    public String getGrpid() {
        return grpid;
    }

    public void setGrpid(String grpid) {
        this.grpid = grpid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<HCIConnectionScoring> getConScoringL() {
        return conScoringL;
    }

    public void setConScoringL(List<HCIConnectionScoring> conScoringL) {
        this.conScoringL = conScoringL;
    }
}
