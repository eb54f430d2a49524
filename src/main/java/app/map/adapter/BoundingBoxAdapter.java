package app.map.adapter;

import de.talnolor.maps.pojo.BoundingBox;

import java.util.Map;

/**
 * Reads a BoundingBox of the map configuration, written out or referred to by id.
 */
public class BoundingBoxAdapter extends ReferenceAdapter<BoundingBox> {
    public BoundingBoxAdapter(Map<String, BoundingBox> byId) {
        super(BoundingBox.class, byId);
    }
}
