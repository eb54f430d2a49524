package de.rendavia.mticket.model.error;

import de.rendavia.mticket.model.favorites.Identifier;

/**
 * Refers to a field of a product, by product identifier, field name and request block.
 */
public interface ValidationInfo {

    /**
     * @return Identifier of the product this object refers to.
     */
    Identifier getProductIdentifier();

    /**
     * @return The name of the field which this object refers to.
     */
    String getFieldRequestBlock();

    /**
     * @return The name of the block in the request where the field occurred.
     */
    String getFieldName();
}
