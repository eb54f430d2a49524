package app.map.callback;

import app.mapitem.MapMoveEvent;

/**
 * Listener for camera changes of a map view.
 */
public interface MapCallback {
    void onMapMoved(MapMoveEvent event);
}
