package app.map.adapter;

import de.talnolor.maps.pojo.LocationGroup;

import java.util.Map;

/**
 * Reads a LocationGroup of the map configuration, written out or referred to by id.
 */
public class LocationGroupAdapter extends ReferenceAdapter<LocationGroup> {
    public LocationGroupAdapter(Map<String, LocationGroup> byId) {
        super(LocationGroup.class, byId);
    }
}
