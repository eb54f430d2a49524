package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** Asks for the push subscriptions of the user with the given ids. */
public class HCIServiceRequest_SubscrDetails extends HCIServiceRequest {
    private String userId;
    private List<String> subscrIdL = new ArrayList<>();

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public List<String> getSubscrIdL() {
        return subscrIdL;
    }

    public void setSubscrIdL(List<String> subscrIdL) {
        this.subscrIdL = subscrIdL;
    }
}
