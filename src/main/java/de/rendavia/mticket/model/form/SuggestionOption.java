/*
 * One selectable suggestion: a description and the parameters it sets, exposed through getters
 * with no parcel support.
 */
package de.rendavia.mticket.model.form;

import java.util.List;

public final class SuggestionOption {
    public String description;
    public List<SuggestionParameter> parameters;

    public final String getDescription() {
        return this.description;
    }

    public final List<SuggestionParameter> getParameters() {
        return this.parameters;
    }
}
