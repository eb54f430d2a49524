/*
 * Callbacks that MobileShopSession invokes after loginAuthorization and after logout.
 */
package de.rendavia.mticket.session;

public interface SessionListener {
    void onLogin();

    void onLogout();
}
