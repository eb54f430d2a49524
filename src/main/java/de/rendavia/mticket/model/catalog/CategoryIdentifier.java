/*
 * Value object that names a category by an id and a type; equals and hashCode both use exactly
 * these two fields with null-tolerant checks, so two identifiers with the same id and type behave
 * as the same key in hashed collections.
 */
package de.rendavia.mticket.model.catalog;

public final class CategoryIdentifier {

    public String id;
    public String type;

    public final String getId() {
        return this.id;
    }

    public final String getType() {
        return this.type;
    }

    @Override
    public final boolean equals(Object other) {
        boolean typeEqual;

        boolean sameReference = true;
        if (this == other) return sameReference;

        boolean isIdentifier = other instanceof CategoryIdentifier;
        if (!isIdentifier) {
            return false;
        }
        CategoryIdentifier otherIdentifier = (CategoryIdentifier)other;
        String ownId = this.id;
        String otherId = otherIdentifier.id;
        // Two null ids count as equal, while a null id never equals a non-null one; the type is
        // compared only after the ids match.
        boolean idEqual = ownId == null ? otherId == null : ownId.equals(otherId);
        if (!idEqual) {
            return false;
        }
        String ownType = this.type;
        String otherType = otherIdentifier.type;
        if (ownType != null) {
            typeEqual = ownType.equals(otherType);
        } else {
            typeEqual = otherType == null;
        }

        // sameReference is reused as the result flag, so it stays true only when the types match
        // as well.
        if (!typeEqual) {
            sameReference = false;
        }

        return sameReference;
    }

    @Override
    public final int hashCode() {
        int idHash;
        String id = this.id;
        int typeHash = 0;
        if (id != null) {
            idHash = id.hashCode();
        } else {
            idHash = 0;
        }

        // Example: id "a" (hash 97) with a null type gives 97*31+0 = 3007; a null field adds 0,
        // and equal identifiers always hash alike because both methods read the same two fields.
        int result = idHash * 31;
        String type = this.type;
        if (type != null) {
            typeHash = type.hashCode();
        }

        return result + typeHash;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("category_identifier{id='");
        sb.append(this.id);
        sb.append('\'');
        sb.append(", type='");
        sb.append(this.type);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }
}
