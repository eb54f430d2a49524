package app.core.util;

/**
 * How a duration is written: short ("1:05 h"), in words ("1 h 5 min"), or in minutes only
 * ("65 min").
 */
public enum DurationFormat {
    NORMAL,
    LONG,
    SHORT
}
