package app.map.callback;

import app.mapitem.MapMoveEvent;

/**
 * A MapCallback that ignores every event; subclasses override what they need.
 */
public class MapCallbackAdapter implements MapCallback {
    @Override
    public void onMapMoved(MapMoveEvent event) {
    }
}
