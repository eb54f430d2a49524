package app.main.ar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * Tries to make the augmented-reality view ready and tells the listener the outcome. AR is not
 * available in this build (see {@link ArSupport}), so launch() reports "not ready".
 */
public class ArLauncher {

    public final Fragment screen;
    public final ArSupport support;
    public final ArActivityHelper activityHelper;
    public final ArResultListener listener;

    public ArLauncher(Fragment screen, ArSupport support, ArActivityHelper activityHelper, @NonNull ArResultListener listener) {
        this.screen = screen;
        this.support = support;
        this.activityHelper = activityHelper;
        this.listener = listener;
    }

    public void launch() {
        listener.onResult(new ArResult(support.isInstalled()));
    }
}
