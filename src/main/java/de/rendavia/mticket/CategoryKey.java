/*
 * Two keys are equal when both their type and their identifier match, with null matching only
 * null, so keys built separately find each other in hash-based collections.
 */
package de.rendavia.mticket;

/**
 * A product category's type and identifier, as handed to the host app.
 */
public final class CategoryKey implements TICKeosCategoryIdentifier {

    public final String type;
    public final String identifier;

    public CategoryKey(String type, String identifier) {
        this.type = type;
        this.identifier = identifier;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CategoryKey)) {
            return false;
        }
        final CategoryKey other = (CategoryKey) o;
        return (type == null ? other.type == null : type.equals(other.type))
                && (identifier == null ? other.identifier == null : identifier.equals(other.identifier));
    }

    @Override
    public int hashCode() {
        // Combines both fields as equals compares them, with null counted as 0, so equal keys get
        // equal hashes.
        return 31 * (type != null ? type.hashCode() : 0) + (identifier != null ? identifier.hashCode() : 0);
    }
}
