package de.talnolor.hci.model;

/** The id the push service keeps the created subscription under. */
public class HCIServiceResult_SubscrCreate extends HCIServiceResult {
    private String subscrId;

    public String getSubscrId() {
        return subscrId;
    }

    public void setSubscrId(String subscrId) {
        this.subscrId = subscrId;
    }
}
