package de.rendavia.mticket.layout;

import de.rendavia.mticket.common.ListUtils;
import de.rendavia.mticket.model.favorites.BaseLayoutField;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for the shop's layout blocks.
 */
public final class BlockUtils {

    private BlockUtils() {
    }

    /**
     * The fields that are ever shown: those whose "visibleif" type is not "never".
     */
    public static List<BaseLayoutField> filterFields(List<BaseLayoutField> fields) {
        final List<BaseLayoutField> result = new ArrayList<>();
        for (BaseLayoutField field : ListUtils.emptyIfNull(fields)) {
            if (!"never".equals(field.getVisibleIfType())) {
                result.add(field);
            }
        }
        return result;
    }
}
