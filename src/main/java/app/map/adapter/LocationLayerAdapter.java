package app.map.adapter;

import de.talnolor.maps.pojo.LocationLayer;

import java.util.Map;

/**
 * Reads a LocationLayer of the map configuration, written out or referred to by id.
 */
public class LocationLayerAdapter extends ReferenceAdapter<LocationLayer> {
    public LocationLayerAdapter(Map<String, LocationLayer> byId) {
        super(LocationLayer.class, byId);
    }
}
