package app.settings;

import androidx.annotation.NonNull;

import app.main.ConnectionStackNavigator;
import app.ui.BaseFragment;

import de.talnolor.data.Location;

import location.listener.LocationListener2;

/**
 * Resolves a location that is only a text (an address, or a location that needs refining): the
 * location chooser opens with that text, and the location picked there goes to the listener.
 */
public final class LocationRequester {

    private LocationRequester() {
    }

    public static void requestLocation(@NonNull ConnectionStackNavigator navigator, @NonNull BaseFragment page, @NonNull Location location,
                                       @NonNull LocationListener2 listener, int requestCode) {
        LocationChooser.Builder builder = new LocationChooser.Builder(page.getContext(), page, listener);
        builder.options.initialText = location.getName();
        navigator.swapPages(builder.build(), page, 7);
    }
}
