package de.rendavia.mticket.model.catalog;

/**
 * A catalogue entry that carries its kind in a "type" field.
 */
public class Typed {

    public String type;

    public final String getType() {
        return type;
    }
}
