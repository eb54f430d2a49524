package de.talnolor.hci.model;

/** Kind of a push subscription: one connection, or the connections of a repeating interval. */
public enum HCISubscriptionType {
    CON,
    INTVL
}
