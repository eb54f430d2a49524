/*
 * Result of an action call: validation errors, an optional message, credentials and a next action.
 * Unlike the payment models it is not Parcelable. The has* helpers accept text only if it contains
 * a visible character, and accept errors only if the list is non-empty.
 */
package de.rendavia.mticket.model.response;

import android.text.TextUtils;

import de.rendavia.mticket.model.error.ValidationError;
import de.rendavia.mticket.model.favorites.product.action.NextAction;

import java.util.ArrayList;
import java.util.List;

public class ActionResponse {

    public List<ValidationError> errors;
    public String message;
    public String username;
    public String password;
    public NextAction next_action;

    /**
     * Starts with an empty list, so hasErrors is false until errors are added.
     */
    public ActionResponse() {
        errors = new ArrayList<ValidationError>();
    }

    /**
     * Whitespace-only or empty usernames count as absent.
     */
    public final boolean hasUsername() {
        return username != null && TextUtils.isGraphic(username);
    }

    public final String getUsername() {
        return username;
    }

    public final boolean hasMessage() {
        return message != null && TextUtils.isGraphic(message);
    }

    public final String getMessage() {
        return message;
    }

    /**
     * Also guards against null, since the public field can be reassigned.
     */
    public final boolean hasErrors() {
        return errors != null && errors.size() > 0;
    }

    public final List<ValidationError> getErrors() {
        return errors;
    }

    public final NextAction getNextAction() {
        return next_action;
    }
}
