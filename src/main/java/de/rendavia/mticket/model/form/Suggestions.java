/*
 * Groups suggestion options under a title and description; ValidationResponse.hasSuggestions
 * treats a null or empty options list as no suggestions.
 */
package de.rendavia.mticket.model.form;

import java.util.List;

public final class Suggestions {
    public String description;
    public List<SuggestionOption> options;
    public String title;

    public final List<SuggestionOption> getOptions() {
        return this.options;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getTitle() {
        return this.title;
    }
}
