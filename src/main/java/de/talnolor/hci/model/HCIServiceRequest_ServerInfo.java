package de.talnolor.hci.model;

/** What the server is asked to report about itself: its event groups and its connection groups. */
public class HCIServiceRequest_ServerInfo extends HCIServiceRequest {
    private Boolean getEventGroups;
    private Boolean getConGroups;

    public Boolean getGetEventGroups() {
        return getEventGroups;
    }

    public void setGetEventGroups(Boolean getEventGroups) {
        this.getEventGroups = getEventGroups;
    }

    public Boolean getGetConGroups() {
        return getConGroups;
    }

    public void setGetConGroups(Boolean getConGroups) {
        this.getConGroups = getConGroups;
    }
}
