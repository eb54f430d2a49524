package de.talnolor.data;

/**
 * Placeholder for the data-model developer: the app's shared enumerations.
 */
public final class TalnolorDataTypes {
    /**
     * Kinds of hints shown over a map.
     */
    public enum MapHintType {
        LOADING_INDICATOR,
        NOTIFICATION,
        BACKGROUND_TASK
    }

    /**
     * How a route line is drawn.
     */
    public enum LineStyle {
        NONE,
        SOLID
    }
}
