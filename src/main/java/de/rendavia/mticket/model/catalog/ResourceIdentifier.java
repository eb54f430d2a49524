/*
 * Value object pointing at a resource by type and path, as held by Category. Fields are compared
 * one by one with null-tolerant equality and hashed from the same two fields, which keeps equals
 * and hashCode consistent for hashed collections.
 */
package de.rendavia.mticket.model.catalog;

public final class ResourceIdentifier {

    public String type;
    public String path;

    public final String getType() {
        return this.type;
    }

    public final String getPath() {
        return this.path;
    }

    @Override
    public final boolean equals(Object other) {
        boolean pathEqual;

        boolean sameRef = true;

        if (this == other) return sameRef;

        boolean instanceOf = other instanceof ResourceIdentifier;
        if (!instanceOf) {
            return false;
        }
        ResourceIdentifier otherIdentifier = (ResourceIdentifier)other;
        String rI1 = this.type;
        String rI2 = otherIdentifier.type;
        // The type is checked first, and a mismatch returns false before the path is read.
        boolean typeEqual = rI1 != null ? rI1.equals(rI2) : rI2 == null;
        if (!typeEqual) {
            return false;
        }
        rI1 = this.path;
        rI2 = otherIdentifier.path;

        if (rI1 != null) {
            pathEqual = rI1.equals(rI2);
        } else {
            pathEqual = rI2 == null;
        }

        // sameRef doubles as the result, true only when the paths match too.
        if (!pathEqual) {
            sameRef = false;
        }

        return sameRef;
    }

    @Override
    public final int hashCode() {
        int typeHash;
        String rI = this.type;
        int pathHash = 0;
        if (rI != null) {
            typeHash = rI.hashCode();
        } else {
            typeHash = 0;
        }

        // Example: type "a" (hash 97) with a null path gives 97*31+0 = 3007; a null type
        // contributes 0 before the multiplication.
        int result = typeHash * 31;
        String rI2 = this.path;
        if (rI2 != null) {
            pathHash = rI2.hashCode();
        }

        return result + pathHash;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("resource_identifier{type='");
        sb.append(this.type);
        sb.append('\'');
        sb.append(", path='");
        sb.append(this.path);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }
}
