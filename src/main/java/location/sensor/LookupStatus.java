package location.sensor;

/**
 * How a lookup of the location at a position ended.
 */
public enum LookupStatus {
    SUCCESS
}
