/*
 * Delegates each comparison of two EntryAggregation objects to compareWith with the constructor's
 * arrival flag; other element types fail the cast.
 */
package app.aggregation;

import java.util.Comparator;

public final class EntryAggregationComparator implements Comparator {

    public final boolean arrival;

    public EntryAggregationComparator(boolean arrival) {
        this.arrival = arrival;
    }

    @Override
    public int compare(Object obj, Object obj2) {
        return ((EntryAggregation) obj).compareWith((EntryAggregation) obj2, arrival);
    }

}
