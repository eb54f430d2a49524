/*
 * Persists the online/offline search toggle. On each checked-state change it stores "1" or "0"
 * under the rmsonoffmode key of the home settings, but only while the configured search method is
 * hybrid.
 */
package app.ui.helpers;

import android.widget.CompoundButton;

import app.main.HomeInfoSettings;
import de.talnolor.app.MainConfig;
import de.talnolor.ui.view.OnlineOfflineSearchButton;

public class OfflineModeToggleListener implements CompoundButton.OnCheckedChangeListener
{
    /**
     * The button argument is not kept.
     */
    public OfflineModeToggleListener(OnlineOfflineSearchButton button)
    {

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
    {
        HomeInfoSettings settings = HomeInfoSettings.getInstance();
        if (settings == null)
        {
            // Fails with a NullPointerException when no settings instance exists.
            throw null;
        }
        // The chosen mode is only stored when the app runs in hybrid mode
        if (MainConfig.instance2.getSearchMethod() == MainConfig.SearchMethod.HYBRID)
        {
            settings.rmsSettings.putString("rmsonoffmode", isChecked ? "1" : "0");
        }
    }
}
