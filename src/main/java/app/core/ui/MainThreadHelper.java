package app.core.ui;

import android.app.Activity;

/**
 * The last startup step on the UI thread: the activity's options menu is built anew, now that the
 * startup tasks have set up what its pages show.
 */
public class MainThreadHelper {

    public final Activity activity;

    public MainThreadHelper(Activity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.invalidateOptionsMenu();
    }
}
