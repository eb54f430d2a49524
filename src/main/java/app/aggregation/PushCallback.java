package app.aggregation;

import java.util.List;

/**
 * The order an earlier list showed its aggregations in, by the name of their first entry: first by
 * primaryOrder, then by secondaryOrder. A new EntryAggregation given one keeps that order.
 */
public class PushCallback {
    public List<String> primaryOrder;
    public List<String> secondaryOrder;
}
