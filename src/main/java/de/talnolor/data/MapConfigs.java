package de.talnolor.data;

import java.util.List;

/**
 * Placeholder for the data-model developer: the remote map configurations.
 */
public class MapConfigs {
    public List<MapConfig> configs;
}
