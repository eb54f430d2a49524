package app.mapview;

/**
 * Told about what happens in a map flyout; the flyouts keep it for their button actions.
 */
public interface FlyoutListener {
}
