package app.map.adapter;

import de.talnolor.maps.pojo.HaitiLayer;

import java.util.Map;

/**
 * Reads a HaitiLayer of the map configuration, written out or referred to by id.
 */
public class HaitiLayerAdapter extends ReferenceAdapter<HaitiLayer> {
    public HaitiLayerAdapter(Map<String, HaitiLayer> byId) {
        super(HaitiLayer.class, byId);
    }
}
