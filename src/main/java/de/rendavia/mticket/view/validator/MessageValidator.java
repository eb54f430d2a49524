package de.rendavia.mticket.view.validator;

import de.rendavia.mticket.view.field.ViewType;

/**
 * The check of a required field: it fails with its message while the field has no value.
 */
public class MessageValidator extends FieldValidator {

    public MessageValidator(ViewType parent, String message) {
        super(parent, message);
    }

    @Override
    public boolean validate(ViewType viewType, boolean quick) {
        return viewType.hasValue();
    }
}
