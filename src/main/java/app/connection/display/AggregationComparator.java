package app.connection.display;

import app.aggregation.EntryAggregation;

import java.util.Comparator;
import java.util.List;

/**
 * Orders aggregations by the position of their first entry's name in primaryOrder, then in
 * secondaryOrder; names not listed come after the listed ones, and a missing order decides
 * nothing.
 */
public class AggregationComparator implements Comparator<EntryAggregation> {
    public List<String> primaryOrder;
    public List<String> secondaryOrder;

    @Override
    public int compare(EntryAggregation a, EntryAggregation b) {
        int result = compareIn(primaryOrder, a, b);
        return result != 0 ? result : compareIn(secondaryOrder, a, b);
    }

    private static int compareIn(List<String> order, EntryAggregation a, EntryAggregation b) {
        if (order == null) {
            return 0;
        }
        return Integer.compare(positionIn(order, a), positionIn(order, b));
    }

    private static int positionIn(List<String> order, EntryAggregation aggregation) {
        int index = order.indexOf(aggregation.getFirstEntry().getName());
        return index < 0 ? Integer.MAX_VALUE : index;
    }
}
