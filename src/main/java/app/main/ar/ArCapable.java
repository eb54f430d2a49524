package app.main.ar;

/**
 * Marks an activity that can install and start the augmented-reality view.
 */
public interface ArCapable {
}
