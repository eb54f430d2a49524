package de.rendavia.mticket.common;

import java.util.Locale;

/** Text formatting that does not depend on the device's language (plain digits everywhere). */
public final class StringFormatUtils {

    private StringFormatUtils() {
    }

    public static String format(String format, Object... args) {
        return String.format(Locale.ROOT, format, args);
    }
}
