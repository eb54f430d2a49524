package app.connection.details;

import app.data.model.Connection;
import app.map.hint.AbstractHintLayer;

import de.talnolor.maps.screen.BasicMapScreen;

/**
 * Shows the details screen's connection on the (tablet's) map screen: its layer replaces the one
 * shown before, and the map zooms to it.
 */
public class MapHighlightRunnable implements Runnable {

    public final ConnectionDetailsFragment fragment;
    public final BasicMapScreen mapScreen;
    public final Connection connection;

    public MapHighlightRunnable(ConnectionDetailsFragment fragment, BasicMapScreen mapScreen, Connection connection) {
        this.fragment = fragment;
        this.mapScreen = mapScreen;
        this.connection = connection;
    }

    @Override
    public void run() {
        if (fragment.savedMapData != null) {
            mapScreen.removeMapData(fragment.savedMapData);
        }
        AbstractHintLayer layer = mapScreen.createConnectionLayer(connection);
        fragment.savedMapData = layer;
        mapScreen.addMapData(layer, true, null);
    }
}
