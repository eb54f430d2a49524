/*
 * Re-applies the settings screen's changes, using the screen's own context, when an availability
 * update reports that the product is available; updates reporting unavailability do nothing.
 */
package app.settings;

import app.core.framework.availability.ProductAvailabilityChecker;
import app.core.framework.availability.SimpleProductAvailabilityChecker;

public class ConnectionChangeListener implements ProductAvailabilityChecker {
    public final SettingsScreen screen;

    public ConnectionChangeListener(SettingsScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onStateChanged(SimpleProductAvailabilityChecker state) {
        if (state.isAvailable()) {
            this.screen.applyChanges(this.screen.getContext());
        }

    }
}
