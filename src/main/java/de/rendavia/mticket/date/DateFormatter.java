package de.rendavia.mticket.date;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats dates by pattern; an empty text for no date.
 */
public final class DateFormatter {

    private DateFormatter() {
    }

    public static String format(Date date, String pattern, Locale locale) {
        return date != null ? new SimpleDateFormat(pattern, locale).format(date) : "";
    }
}
