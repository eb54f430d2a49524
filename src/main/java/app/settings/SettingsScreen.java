package app.settings;

import android.content.Context;

import app.ui.BaseFragment;

/**
 * Base of the screens that hold settings which are applied once the data they depend on is
 * available.
 */
public abstract class SettingsScreen extends BaseFragment {

    /**
     * Applies the settings made on this screen.
     */
    public abstract void applyChanges(Context context);
}
