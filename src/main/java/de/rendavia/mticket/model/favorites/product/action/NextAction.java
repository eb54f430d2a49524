package de.rendavia.mticket.model.favorites.product.action;

/**
 * What opening a product does ("PRODUCT_TICKEOS", "PRODUCT_EXTERNAL",
 * "PRODUCT_EXTERNAL_TALNOLOR"), with the filter external products are chosen by.
 */
public final class NextAction {

    public String action_type;
    public Filter filter;

    public String getActionType() {
        return action_type;
    }

    public Filter getFilter() {
        return filter;
    }

    /**
     * How an external shop finds the product: a filter key, the filter strings handed to the app,
     * and a filter value.
     */
    public static final class Filter {
        public String filter_key;
        public String filter_strings;
        public String filter_value;

        public String getFilterKey() {
            return filter_key;
        }

        public String getFilterStrings() {
            return filter_strings;
        }

        public String getFilterValue() {
            return filter_value;
        }
    }
}
