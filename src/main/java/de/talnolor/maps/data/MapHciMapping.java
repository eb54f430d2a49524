package de.talnolor.maps.data;

import java.util.List;
import java.util.Map;

/**
 * Names a map's modes and overlays by in the remote map configuration: per map key the tags of
 * the remote configurations to use, and per mode or overlay id the remote layer id.
 */
public class MapHciMapping {
    public Map<String, List<String>> configNames;
    public Map<String, String> mapModes;
    public Map<String, String> overlays;
}
