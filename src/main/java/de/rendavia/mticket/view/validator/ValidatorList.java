package de.rendavia.mticket.view.validator;

import java.util.ArrayList;

/**
 * The checks of a form field, in order.
 */
public final class ValidatorList extends ArrayList<FieldValidator> {

    /** The index of the first check of that type, or -1. */
    public int indexOfType(Class<? extends FieldValidator> type) {
        for (int i = 0; i < size(); i++) {
            if (type.isInstance(get(i))) {
                return i;
            }
        }
        return -1;
    }
}
