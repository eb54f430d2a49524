package de.talnolor.hci.model;

/** Journey details request: the journey of the key jid (HCIJourney.jid). */
public class HCIServiceRequest_JourneyDetails extends HCIServiceRequest {
    private String jid;

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }
}
