package app.main.ar;

import android.content.Context;

/**
 * Whether the augmented-reality view can run on this device. AR is a device feature this build
 * does not carry: the component is never installed.
 */
public class ArSupport {

    public final Context context;

    public ArSupport(Context context) {
        this.context = context;
    }

    public boolean isInstalled() {
        return false;
    }
}
