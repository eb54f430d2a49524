package de.talnolor.data;

import java.util.List;

/**
 * Placeholder for the data-model developer: one remote map configuration, found by its tags.
 */
public class MapConfig {
    public List<String> tags;
    public List<MapLayer> baseLayers;
    public List<MapLayer> overlays;
}
