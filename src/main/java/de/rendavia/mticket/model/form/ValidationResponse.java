/*
 * Holds the result of a form validation. isAddressSuggestion combines the error checks with
 * hasSuggestions to tell an address suggestion apart from ordinary errors.
 */
package de.rendavia.mticket.model.form;

import de.rendavia.mticket.model.error.ValidationError;

import java.util.List;

/**
 * Contains credentials, a message, validation errors and address suggestions.
 */
public class ValidationResponse {
    public String username;
    public String password;
    public String message;
    public List<ValidationError> errors;
    public Suggestions suggestions;

    public final List<ValidationError> getErrors() {
        return errors;
    }

    public final boolean hasErrors() {
        return errors != null && errors.size() > 0;
    }

    public final boolean isAddressSuggestion() {
        // True only for exactly one non-null error whose code is "address_suggestion" and at least
        // one option; with two errors, even if one is such a suggestion, the result is false.
        if (hasErrors() && errors.size() == 1) {
            ValidationError error = errors.get(0);
            if (error == null) {
                return false;
            }
            return "address_suggestion".equals(error.getErrorCode()) && hasSuggestions();
        }
        return false;
    }

    public final boolean hasMessage() {
        // An empty string counts as no message, same as null.
        return message != null && message.length() > 0;
    }

    public final Suggestions getSuggestions() {
        return suggestions;
    }

    public final String getUsername() {
        return username;
    }

    public final boolean hasSuggestions() {
        return suggestions != null && suggestions.getOptions() != null && suggestions.getOptions().size() > 0;
    }

    public final String getMessage() {
        return message;
    }

    public final String getPassword() {
        return password;
    }
}
