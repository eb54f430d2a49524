package app.sync;

import android.app.Activity;

import app.main.ConnectionStackNavigator;

/**
 * Stand-in for the sync of the history with the user's cloud account, a sign-in service this app
 * doesn't have: with no account signed in, a sync has nothing to exchange and ends as it starts.
 */
public class Syncer {

    /**
     * The party that runs a sync.
     */
    public interface Listener {
    }

    public final Activity activity;
    public final Listener listener;
    public final ConnectionStackNavigator navigator;
    public boolean running;

    public Syncer(Activity activity, Listener listener, ConnectionStackNavigator navigator) {
        this.activity = activity;
        this.listener = listener;
        this.navigator = navigator;
    }

    public void start() {
        running = false;
    }

    public void stop() {
        running = false;
    }
}
