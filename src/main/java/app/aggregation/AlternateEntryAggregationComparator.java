/*
 * Sorts EntryAggregation objects through compareWith, passing the arrival flag fixed at
 * construction, which picks arrival or departure platforms for tie-breaks.
 */
package app.aggregation;

import java.util.Comparator;

public final class AlternateEntryAggregationComparator implements Comparator {

    public final boolean arrival;

    public AlternateEntryAggregationComparator(boolean arrival) {
        this.arrival = arrival;
    }

    @Override
    public int compare(Object obj, Object obj2) {
        return ((EntryAggregation) obj).compareWith((EntryAggregation) obj2, arrival);
    }

}
