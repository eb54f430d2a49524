package app.util;

/**
 * The app's tracker as the ticket library's tracking is handed to it.
 */
public interface TrackingCallback {
}
