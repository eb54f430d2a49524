package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Journey match request (the train search): the journeys whose name or number matches input, on
 * date (yyyyMMdd; null: today) and running at or after time (HHmmss; null: the whole day), calling
 * at stopLoc when set, of the country uic when set, through the filters of jnyFltrL.
 */
public class HCIServiceRequest_JourneyMatch extends HCIServiceRequest {
    private String input;
    private String date;
    private String time;
    private HCILocation stopLoc;
    private String uic;
    private List<HCIJourneyFilter> jnyFltrL = new ArrayList<>();

    public String getInput() {
        return input;
    }

    public void setInput(String input) {
        this.input = input;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public HCILocation getStopLoc() {
        return stopLoc;
    }

    public void setStopLoc(HCILocation stopLoc) {
        this.stopLoc = stopLoc;
    }

    public String getUic() {
        return uic;
    }

    public void setUic(String uic) {
        this.uic = uic;
    }

    public List<HCIJourneyFilter> getJnyFltrL() {
        return jnyFltrL;
    }
}
