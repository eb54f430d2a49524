/*
 * Walks every row of the config's filter grid and records one option per category in
 * selectedOptions. Equality and hash code depend only on that map, so two states with the same
 * choices compare equal whatever config built them.
 */
package app.tariff.filters;

import de.talnolor.tariff.filters.config.TariffFilter;
import de.talnolor.tariff.filters.config.TariffFilterConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The option chosen for each filter category of a filter configuration; at first each
 * category's first option.
 */
public final class TariffFilterState {

    public final Map<String, String> selectedOptions = new HashMap<>();

    public TariffFilterState(TariffFilterConfig config) {
        // A null config or filter list leaves the map empty.
        if (config != null && config.filters != null) {
            for (List<TariffFilter> row : config.filters) {
                for (TariffFilter filter : row) {
                    // A filter without options adds nothing. If a category appears twice, the
                    // later filter's first option overwrites the earlier one.
                    if (filter.options != null && !filter.options.isEmpty()) {
                        selectedOptions.put(filter.category, filter.options.get(0));
                    }
                }
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TariffFilterState && selectedOptions.equals(((TariffFilterState) o).selectedOptions);
    }

    @Override
    public int hashCode() {
        return selectedOptions.hashCode();
    }

    @Override
    public String toString() {
        return "TariffFilterState" + selectedOptions;
    }
}
