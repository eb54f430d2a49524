package app.suggestion.controller;

import androidx.annotation.Nullable;

import app.data.model.DateTime;

/**
 * Keeps a search form's date and time controls in step with its request.
 */
public interface SuggestionController {

    /**
     * Shows the request's date and time again.
     */
    void refresh();

    /**
     * Sets the request's point in time (null: now) and shows it.
     */
    void setLocation(@Nullable DateTime time);
}
