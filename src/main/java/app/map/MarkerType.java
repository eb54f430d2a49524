package app.map;

/**
 * Kind of a map marker; it decides how the map draws and stacks the marker.
 */
public enum MarkerType {
    NORMAL,
    START,
    STOPOVER,
    DESTINATION,
    TRAFFIC,
    LABELED,
    FAVORITE
}
