package app.map.view;

/**
 * How the map's bearing follows the device. NONE: the bearing stays where the user put it.
 */
public enum BearingUpdateMode {
    NONE
}
