package de.talnolor.hci.model;

/** Subscription state of a journey. */
public enum HCIJourneySubscriptionState {
    N
}
