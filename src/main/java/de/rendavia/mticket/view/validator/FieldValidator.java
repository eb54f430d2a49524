package de.rendavia.mticket.view.validator;

import de.rendavia.mticket.view.field.ViewType;

/**
 * One check of a form field's value, with the message shown when it fails.
 */
public abstract class FieldValidator {

    public final ViewType parent;
    public String message;

    public FieldValidator(ViewType parent, String message) {
        this.parent = parent;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /** True when the field's value passes; quick checks leave out what needs the network. */
    public abstract boolean validate(ViewType viewType, boolean quick);

}
