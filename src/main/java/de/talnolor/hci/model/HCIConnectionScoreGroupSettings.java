/*
 * Wraps the list of connection groups of a trip search. The list starts empty, and setConGrpL
 * stores the caller's list reference as given.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** Connection group settings of a trip search. */
public class HCIConnectionScoreGroupSettings {
    private List<HCIConnectionScoreGroup> conGrpL = new ArrayList<>();

    public List<HCIConnectionScoreGroup> getConGrpL() {
        return conGrpL;
    }

    public void setConGrpL(List<HCIConnectionScoreGroup> conGrpL) {
        this.conGrpL = conGrpL;
    }
}
