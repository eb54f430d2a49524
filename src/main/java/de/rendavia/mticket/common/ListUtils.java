package de.rendavia.mticket.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Null-safe list helpers.
 */
public final class ListUtils {

    private ListUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * The list itself, or an empty list in place of null.
     */
    public static <T> List<T> emptyIfNull(List<T> list) {
        return list != null ? list : Collections.<T>emptyList();
    }

    /**
     * A new modifiable list holding the array's elements.
     */
    @SafeVarargs
    public static <T> ArrayList<T> toList(T... array) {
        ArrayList<T> list = new ArrayList<>();
        if (array != null) {
            Collections.addAll(list, array);
        }
        return list;
    }

    /**
     * A read-only view of the list, empty in place of null.
     */
    public static <T> List<T> wrap(List<T> list) {
        return Collections.unmodifiableList(emptyIfNull(list));
    }
}
