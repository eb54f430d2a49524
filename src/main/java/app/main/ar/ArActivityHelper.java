package app.main.ar;

import android.app.Activity;

/**
 * The activity an augmented-reality installation runs in.
 */
public class ArActivityHelper {

    public final Activity activity;

    public ArActivityHelper(Activity activity) {
        this.activity = activity;
    }
}
