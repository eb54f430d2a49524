/*
 * Builds one comma-separated summary from a request and an option group. create only stores the
 * inputs in a Builder. build joins the products description and each set option's "title: value",
 * using append, which drops empty parts. The products description reads the default product groups
 * without a location filter and tests each group's bits against the request's product string. The
 * builder keeps no state between builds, so calling build again gives the same text.
 */
package app.connection.display.options;

import android.content.Context;

import app.connection.display.ProductGroups;
import app.request.task.ConnectionListItem;

import de.talnolor.android.R;
import de.talnolor.data.request.options.ui.OptionUiDefinition;
import de.talnolor.data.request.options.ui.OptionUiElement;
import de.talnolor.data.request.options.ui.OptionUiGroup;

/**
 * The summary line of an option group: "title: value" for each option of the group the request
 * sets, and the selected product groups when the request selects products or when they are always
 * described.
 */
public final class OptionSummaryFactory {

    private OptionSummaryFactory() {
    }

    public static Builder create(Context context, OptionUiGroup group, ConnectionListItem request, boolean alwaysShowProducts) {
        return new Builder(context, group, request, alwaysShowProducts);
    }

    public static final class Builder {
        private final Context context;
        private final OptionUiGroup group;
        private final ConnectionListItem request;
        private final boolean alwaysShowProducts;

        Builder(Context context, OptionUiGroup group, ConnectionListItem request, boolean alwaysShowProducts) {
            this.context = context;
            this.group = group;
            this.request = request;
            this.alwaysShowProducts = alwaysShowProducts;
        }

        public CharSequence build() {
            StringBuilder summary = new StringBuilder();
            // Products come first. When alwaysShowProducts is set but no group is selected, append
            // drops the empty description.
            if (alwaysShowProducts || !request.products.isEmpty()) {
                append(summary, productsDescription());
            }
            // Only elements are read, so other children add nothing. An element without a key, or
            // whose key the request leaves unset, is left out.
            for (OptionUiDefinition child : group.getChildren()) {
                if (child instanceof OptionUiElement) {
                    String key = ((OptionUiElement) child).getOptionKey();
                    Object value = key != null ? request.options.get(key) : null;
                    if (value != null) {
                        append(summary, OptionLabels.getOptionTitle(context, child) + ": " + value);
                    }
                }
            }
            return summary;
        }

        /**
         * The default product groups all of whose bits the request selects; products is a reversed
         * binary string, empty for the default products (all).
         */
        private String productsDescription() {
            ProductGroups groups = new ProductGroups(context, R.array.haf_prodgroups_default);
            StringBuilder names = new StringBuilder();
            for (int i = 0; i < groups.getNames().length; i++) {
                int bits = groups.getBits(i);
                boolean selected = true;
                // A group is selected unless one of its bits is missing from the request, where
                // bit n counts as set when char n is '1'. Example: bits 5 (bits 0 and 2) with
                // products "101" is selected; with "10", bit 2 lies past the end, so it is not. An
                // empty string selects every group. Only bits 0 to 30 are checked.
                for (int bit = 0; bit < 31; bit++) {
                    if ((bits & (1 << bit)) != 0 && !request.products.isEmpty()
                            && (bit >= request.products.length() || request.products.charAt(bit) != '1')) {
                        selected = false;
                    }
                }
                if (selected) {
                    append(names, groups.getNames()[i]);
                }
            }
            return names.toString();
        }

        private static void append(StringBuilder builder, String part) {
            if (part.isEmpty()) {
                return;
            }
            // The separator goes only between parts, never before the first.
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append(part);
        }
    }
}
