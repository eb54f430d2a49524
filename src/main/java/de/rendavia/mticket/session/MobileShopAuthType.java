package de.rendavia.mticket.session;

/**
 * How the customer is known to the ticket shop: not at all, anonymously (device only), by user name
 * and password, by stored authorizations, or by a TConnect access token.
 */
public enum MobileShopAuthType {
    NONE,
    ANONYMOUS,
    USER_PASSWORD,
    AUTHORIZATION,
    TCONNECT
}
