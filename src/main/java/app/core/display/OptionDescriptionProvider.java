/*
 * Builds a one-line summary of a connection request's settings, reading the request afresh on each
 * call. Parts are collected in this order: vias, line filter and products (only while
 * includeAllOptions is set), then the entries of the options map. They are joined with ", ".
 */
package app.core.display;

import android.content.Context;

import androidx.annotation.NonNull;

import app.core.data.request.connection.ConnectionRequest;
import app.util.HafasUtils;

import de.talnolor.data.Location;
import de.talnolor.data.request.options.model.RequestOption;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Describes the options of a connection request in one line: every option set to something other
 * than its default, by its label (string resource haf_option_&lt;key&gt;, else the key) and value.
 * While includeAllOptions is true, the vias, the line filter and a product selection are
 * described as well.
 */
public class OptionDescriptionProvider {

    public final Context context;
    public final ConnectionRequest request;
    /**
     * Set to false before calling getOptionsDescription to leave out the vias, line filter and
     * products.
     */
    public boolean includeAllOptions = true;

    public OptionDescriptionProvider(@NonNull Context context, @NonNull ConnectionRequest request) {
        this.context = context;
        this.request = request;
    }

    @NonNull
    public CharSequence getOptionsDescription() {
        List<String> parts = new ArrayList<>();
        if (includeAllOptions) {
            if (request.via != null) {
                for (Location via : request.via) {
                    // Null entries in the via array add nothing.
                    if (via != null) {
                        parts.add(context.getString(de.talnolor.common.R.string.haf_option_via_format, via.getName()));
                    }
                }
            }
            if (request.lineFilter != null && request.lineFilter.length > 0) {
                parts.add(context.getString(request.lineFilterInclusive ? de.talnolor.common.R.string.haf_option_line_filter_inclusive : de.talnolor.common.R.string.haf_option_line_filter_exclusive)
                        + " " + HafasUtils.joinStrings(request.lineFilter, ","));
            }
            if (request.products != null && request.products.length() > 0) {
                parts.add(context.getString(de.talnolor.common.R.string.haf_option_products_selected));
            }
        }
        for (Map.Entry<String, Object> entry : request.options.entrySet()) {
            Object value = entry.getValue();
            RequestOption option = request.getOptions().get(entry.getKey());
            // The definition is looked up by the same key. A key without a RequestOption is never
            // treated as holding its default, so any non-null value of it is described.
            if (value == null || (option != null && value.equals(option.getDefaultValue()))) {
                continue;
            }
            // The resource name uses the lowercased key. With no such resource the label is the
            // key as given, e.g. a key MAX_CHANGES with value 2 gives "MAX_CHANGES: 2".
            String label = HafasUtils.getStringByNameOrDefault(context, "haf_option_" + entry.getKey().toLowerCase(), entry.getKey());
            if (value instanceof Boolean) {
                // A true flag shows its label alone, and a false one is dropped.
                if ((Boolean) value) {
                    parts.add(label);
                }
            } else {
                parts.add(label + ": " + value);
            }
        }
        StringBuilder text = new StringBuilder();
        for (String part : parts) {
            // The separator goes before every part but the first, so no parts give an empty text.
            if (text.length() > 0) {
                text.append(", ");
            }
            text.append(part);
        }
        return text;
    }
}
