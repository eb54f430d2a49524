package de.talnolor.hci.model;

/** Creates (or, with its id, replaces) a push subscription of the user. */
public class HCIServiceRequest_SubscrCreate extends HCIServiceRequest {
    private String userId;
    private HCISubscription subscr;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public HCISubscription getSubscr() {
        return subscr;
    }

    public void setSubscr(HCISubscription subscr) {
        this.subscr = subscr;
    }
}
