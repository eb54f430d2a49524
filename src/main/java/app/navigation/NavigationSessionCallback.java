package app.navigation;

import app.navigation.session.NavigationSession;

/**
 * Told of the navigation session once it can be used.
 */
public interface NavigationSessionCallback {
    void onSessionAvailable(NavigationSession session);
}
