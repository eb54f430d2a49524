package app.map.callback;

/**
 * Marks the object that set up the offline support of a map mode's tile layers; the layers ask it
 * for their offline tile path.
 */
public interface OfflineSupportCallback {
}
