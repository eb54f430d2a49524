package app.connection.display;

import de.talnolor.ui.view.BarGraphProductsView;

import java.util.Comparator;

/**
 * Compares boxed int order keys. Both arguments must be Integers and source.productEntry must be a
 * ProductEntryAdapter, or the casts throw ClassCastException.
 */
public class BarGraphOrderComparator implements Comparator {

    // reference to the data to sort
    public final BarGraphData source;

    public BarGraphOrderComparator(BarGraphData source) {
        this.source = source;
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        int order1 = (int) obj1;
        int order2 = (int) obj2;

        // 1. Sort by the primary order, ascending.
        // 2. If the primary order is equal, sort by the secondary order, ascending
        int result = ((BarGraphProductsView.ProductEntryAdapter) source.productEntry).getPrimaryOrder(order1)
                - ((BarGraphProductsView.ProductEntryAdapter) source.productEntry).getPrimaryOrder(order2);
        // Example: primary orders 2 and 2 tie, so secondary orders 5 and 3 give 2, which puts the
        // second key first.
        if (result == 0) {
            result = ((BarGraphProductsView.ProductEntryAdapter) source.productEntry).getSecondaryOrder(order1)
                    - ((BarGraphProductsView.ProductEntryAdapter) source.productEntry).getSecondaryOrder(order2);
        }
        return result;
    }
}
