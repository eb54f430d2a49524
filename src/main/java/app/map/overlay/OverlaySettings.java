package app.map.overlay;

import app.map.selection.MapSelection;

/**
 * What a map screen's overlays offer: the settings menu, the station filter (as a button or not)
 * and the selection shown on the map.
 */
public class OverlaySettings {
    public boolean enabled;
    public boolean filterButtonEnabled;
    public boolean stationFilterEnabled;
    /**
     * Set while a flyout shows the station filter itself, so the map's filter is not applied.
     */
    public boolean stationFilterSuspended;
    public final MapSelection mapSelection = new MapSelection();
}
