/*
 * Catalog product whose equality rests only on its product identifier, a type from the favorites
 * model package. equals and hashCode ignore the inherited type, so two products with the same
 * identifier but different types compare equal and share a hash code.
 */
package de.rendavia.mticket.model.catalog;

import de.rendavia.mticket.model.favorites.Identifier;

public class Product extends Typed {

    public Identifier product_identifier;

    public final Identifier getProductIdentifier() {
        return this.product_identifier;
    }

    @Override
    public boolean equals(Object other) {
        boolean sameRef = true;

        if (this == other) return sameRef;

        boolean instanceOf = other instanceof Product;
        if (!instanceOf) {
            return false;
        }

        Product otherProduct = (Product)other;

        Identifier pI1 = this.product_identifier;
        Identifier pI2 = otherProduct.product_identifier;

        // Null-tolerant check that hands off to Identifier.equals; a missing identifier matches
        // only another missing one.
        boolean identifiersEqual = pI1 == null ? pI2 == null : pI1.equals(pI2);
        if (!identifiersEqual) {
            return false;
        }
        return sameRef;
    }

    @Override
    public int hashCode() {
        // A null identifier hashes to 0, which agrees with equals treating two null identifiers as
        // equal.
        Identifier hashRef = this.product_identifier;

        if (hashRef != null) {
            return hashRef.hashCode();
        } else {
            return 0;
        }
    }

    @Override
    public String toString() {
        StringBuilder tS = new StringBuilder("product{product_Identifier=");
        tS.append(this.product_identifier);
        tS.append(", type='");
        tS.append(this.type);
        tS.append('\'');
        tS.append('}');

        return tS.toString();
    }
}
