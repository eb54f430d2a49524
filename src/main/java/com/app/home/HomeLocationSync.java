package com.app.home;

import androidx.annotation.Nullable;

import de.talnolor.data.Location;

/**
 * Stand-in for the sync of the home address with the user's cloud account, a sign-in service this
 * app doesn't have. It is only reached while sync is enabled, which it never is here; a change
 * then has no account to go to, and the callback is told at once.
 */
public class HomeLocationSync {

    public static final HomeLocationSync instance = new HomeLocationSync();

    public void updateHome(Location home, @Nullable Runnable onDone) {
        if (onDone != null) {
            onDone.run();
        }
    }

    public void clearHome(@Nullable Runnable onDone) {
        if (onDone != null) {
            onDone.run();
        }
    }
}
