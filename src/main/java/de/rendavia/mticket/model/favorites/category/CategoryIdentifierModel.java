/*
 * Names a category by id and type with value equality, so the depth-first searches in the category
 * filter can match a newly built identifier against the ones parsed from the stored tree.
 */
package de.rendavia.mticket.model.favorites.category;

import java.io.Serializable;

/**
 * Names a category of the stored categories tree by its identifier and type
 * ("category_identifier" in the tree's JSON).
 */
public final class CategoryIdentifierModel implements Serializable {

    public String id;
    public String type;

    public CategoryIdentifierModel() {
    }

    public CategoryIdentifierModel(String id, String type) {
        this.id = id;
        this.type = type;
    }

    public String getIdentifier() {
        return id;
    }

    public String getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CategoryIdentifierModel)) {
            return false;
        }
        final CategoryIdentifierModel other = (CategoryIdentifierModel) o;
        // Fields are compared null-safely: two nulls match, and a null never matches a non-null
        // value.
        return (id == null ? other.id == null : id.equals(other.id))
                && (type == null ? other.type == null : type.equals(other.type));
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, counting null as 0, so equal
        // identifiers hash alike; id and type both null gives 0.
        return 31 * (id != null ? id.hashCode() : 0) + (type != null ? type.hashCode() : 0);
    }
}
