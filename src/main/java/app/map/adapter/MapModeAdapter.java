package app.map.adapter;

import de.talnolor.maps.pojo.MapMode;

import java.util.Map;

/**
 * Reads a MapMode of the map configuration, written out or referred to by id.
 */
public class MapModeAdapter extends ReferenceAdapter<MapMode> {
    public MapModeAdapter(Map<String, MapMode> byId) {
        super(MapMode.class, byId);
    }
}
