/*
 * Names the push subscription to delete by user id, subscription id and HCISubscriptionType; all
 * three start null and are only stored here, never checked.
 */
package de.talnolor.hci.model;

/** Deletes a push subscription of the user, of the given kind. */
public class HCIServiceRequest_SubscrDelete extends HCIServiceRequest {
    private String userId;
    private String subscrId;
    /**
     * With LINE the subscrId is the line's name and with FEED its context feed, as
     * HCISubscriptionType describes.
     */
    private HCISubscriptionType type;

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

    public HCISubscriptionType getType() {
        return type;
    }

    public void setType(HCISubscriptionType type) {
        this.type = type;
    }
}
