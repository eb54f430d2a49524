package app.core.util;

/**
 * How a duration is written: short ("1:05 h"), or in words ("1 h 5 min").
 */
public enum DurationFormat {
    NORMAL,
    LONG
}
