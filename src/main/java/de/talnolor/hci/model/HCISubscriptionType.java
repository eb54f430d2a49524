package de.talnolor.hci.model;

/**
 * Kind of a push subscription: one connection, the connections of a repeating interval, the
 * messages of a line (known by the line's name, subscrId), or the binding of a news feed (known
 * by its context feed, subscrId).
 */
public enum HCISubscriptionType {
    CON,
    INTVL,
    LINE,
    FEED
}
