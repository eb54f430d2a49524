package de.rendavia.mticket.common;

import java.util.Locale;

/**
 * Formats text independently of the device's language (numbers and dates as in German).
 */
public final class StringFormatUtils {

    private StringFormatUtils() {
    }

    public static String format(String format, Object... args) {
        return String.format(Locale.GERMANY, format, args);
    }
}
