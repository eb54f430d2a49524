package de.rendavia.mticket;

/**
 * Told when the user logs in to or out of the ticket shop.
 */
public interface TickeosLibraryLoginEventListener {

    void onUserLoggedIn();

    void onUserLoggedOut();
}
