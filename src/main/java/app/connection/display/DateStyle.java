package app.connection.display;

/**
 * How a date is written: for display, or spelled out for accessibility descriptions.
 */
public enum DateStyle {
    NORMAL,
    DESCRIPTION
}
