/*
 * Receives a chosen start and destination as a pair of Locations, writes them into the held
 * connection request as its location and to fields, and then enables searching on the request
 * fragment.
 */
package app.connection.details;

import app.core.data.request.connection.ConnectionRequest;
import app.core.data.request.connection.RequestParamsHolder;
import app.core.ui.common.PairCallback;

import de.talnolor.data.Location;

public class EndpointsSelectedListener implements PairCallback {
    public final ConnectionRequestFragment controller;

    public EndpointsSelectedListener(ConnectionRequestFragment controller) {
        this.controller = controller;
    }

    @Override
    public void onResult(Object first, Object second) {
        // Both arguments must be Location or null; any other type fails the cast with a
        // ClassCastException.
        Location from = (Location) first;
        Location to = (Location) second;
        ConnectionRequest copy = RequestParamsHolder.getRequest();
        copy.location = from;
        copy.to = to;
        RequestParamsHolder.setRequest(copy);
        controller.setSearchEnabled(true);
    }
}
