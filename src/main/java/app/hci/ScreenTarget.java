package app.hci;

/**
 * The screen a location was used on when it is stored among the recent locations.
 */
public enum ScreenTarget {
    /** The details of the location (station board, location info). */
    DETAIL
}
