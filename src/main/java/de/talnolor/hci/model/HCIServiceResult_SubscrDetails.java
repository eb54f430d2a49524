package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** The push subscriptions asked for that the service still knows. */
public class HCIServiceResult_SubscrDetails extends HCIServiceResult {
    private List<HCISubscription> subscrL = new ArrayList<>();

    public List<HCISubscription> getSubscrL() {
        return subscrL;
    }

    public void setSubscrL(List<HCISubscription> subscrL) {
        this.subscrL = subscrL;
    }
}
