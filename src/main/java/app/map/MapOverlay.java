package app.map;

/**
 * The base map a map view shows under its layers.
 */
public enum MapOverlay {
    NORMAL,
    SATELLITE,
    EMPTY
}
