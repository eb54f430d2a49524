/*
 * A name and value pair tagged with the request block it belongs to; getRequestBlock returns the
 * request_block field.
 */
package de.rendavia.mticket.model.form;

public final class SuggestionParameter {
    public String name;
    public String request_block;
    public String value;

    public final String getName() {
        return this.name;
    }

    public final String getRequestBlock() {
        return this.request_block;
    }

    public final String getValue() {
        return this.value;
    }
}
