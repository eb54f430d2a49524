package de.rendavia.mticket.model.filter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * This object groups a set of {@link Filter}s.
 */
public final class FilterGroup {

    /**
     * Date format with millisecond precision.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss.SSS", Locale.US);

    /**
     * Ordered List of filter objects.
     */
    public final ArrayList<Filter> mFilters = new ArrayList<>();

    /**
     * Adds a filter to this group.
     *
     * @param filter filter that should be added.
     * @return true if add was successful.
     */
    public final boolean addFilter(final Filter filter) {
        // Filters keep insertion order and duplicates are allowed; ArrayList.add always returns
        // true, so the result is never false.
        return mFilters.add(filter);
    }

}
