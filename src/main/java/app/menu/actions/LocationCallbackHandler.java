package app.menu.actions;

import android.view.View;

import androidx.annotation.NonNull;

import location.listener.LocationListener2;
import app.main.ScreenHost;

import de.talnolor.data.Location;

/**
 * Passes the picked location straight to the callback with 10000. LocationDefaultHandler and
 * RalneVikCallbackHandler pass the same value.
 */
public class LocationCallbackHandler extends LocationSelectHandler {
    public LocationListener2 callback;

    public LocationCallbackHandler(ScreenHost host, LocationListener2 callback) {
        super(host);
        this.callback = callback;
    }

    @Override
    public void onLocation(@NonNull View view, Location location) {
        callback.onLocationResult(location, 10000);
    }
}
