package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** A score of a scoring and the connections that have it, as indexes into the trip search's outConL. */
public class HCIConnectionScore {
    private Long score;
    private List<Integer> conRefL = new ArrayList<>();

    public Long getScore() {
        return score;
    }

    public void setScore(Long score) {
        this.score = score;
    }

    public List<Integer> getConRefL() {
        return conRefL;
    }

    public void setConRefL(List<Integer> conRefL) {
        this.conRefL = conRefL;
    }
}
