package de.rendavia.mticket.model.container;

import de.rendavia.mticket.model.error.ValidationError;

import java.util.List;

/**
 * Holds a list of validation errors.
 */
public class ErrorHolder {

    public List<ValidationError> errors;

    /**
     * Determines whether the errors field contains at least one error object.
     *
     * @return true if the object has any validation errors.
     */
    public final boolean hasErrors() {
        return errors != null && errors.size() > 0;
    }

    /**
     * Can return null; hasErrors treats both null and an empty list as no errors.
     */
    public final List<ValidationError> getErrors() {
        return errors;
    }
}
