package de.talnolor.data;

import de.talnolor.maps.pojo.BoundingBox;

/**
 * Placeholder for the data-model developer: a layer of a remote map configuration.
 */
public class MapLayer {
    public String id;
    public String label;
    public String notice;
    public Integer minZoomLevel;
    public Integer maxZoomLevel;
    public BoundingBox initialBoundingBox;
    public BoundingBox maxBoundingBox;
    public Float alpha;
    public String hosts;
    public String url;
    public boolean showInitially;
}
