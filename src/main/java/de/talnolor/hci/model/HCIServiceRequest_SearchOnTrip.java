package de.talnolor.hci.model;

/**
 * Search on a trip: the trip search's onward connections from where the connection of ctxRecon
 * (its reconstruction context) runs now.
 */
public class HCIServiceRequest_SearchOnTrip extends HCIServiceRequest_TripSearch {
    private String ctxRecon;

    public String getCtxRecon() {
        return ctxRecon;
    }

    public void setCtxRecon(String ctxRecon) {
        this.ctxRecon = ctxRecon;
    }
}
