package de.talnolor.hci.model;

/** Pauses a push subscription of the user until the end of its next watched journey (snooze true), or ends the pause (snooze false); with register the service first registers a user it does not know. */
public class HCIServiceRequest_SubscrSnooze extends HCIServiceRequest {
    private String userId;
    private String subscrId;
    private Boolean snooze;
    private Boolean register;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSubscrId() {
        return subscrId;
    }

    public void setSubscrId(String subscrId) {
        this.subscrId = subscrId;
    }

    public Boolean getSnooze() {
        return snooze;
    }

    public void setSnooze(Boolean snooze) {
        this.snooze = snooze;
    }

    public Boolean getRegister() {
        return register;
    }

    public void setRegister(Boolean register) {
        this.register = register;
    }
}
