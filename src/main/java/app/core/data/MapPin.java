package app.core.data;

/**
 * The thing a marker was added to a map view for; the marker is removed by it.
 */
public interface MapPin {
}
