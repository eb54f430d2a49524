package de.rendavia.mticket.model.favorites;

/**
 * Something that names the shop product it stands for.
 */
public interface Identifiable {

    Identifier getProductIdentifier();
}
