/*
 * Holds one catalog category as public fields: an identifier, a name, a description and a resource
 * identifier, next to the type inherited from Typed. Final getters expose the fields and toString
 * prints all of them for logging.
 */
package de.rendavia.mticket.model.catalog;

public class Category extends Typed {

    public CategoryIdentifier category_identifier;
    public String category_name;
    public String category_description;
    public ResourceIdentifier resource_identifier;

    public final CategoryIdentifier getCategoryIdentifier() {
        return this.category_identifier;
    }

    public final String getCategoryDescription() {
        return this.category_description;
    }

    public final String getCategoryName() {
        return this.category_name;
    }

    public final ResourceIdentifier getResourceIdentifier() {
        return this.resource_identifier;
    }

    @Override
    public String toString() {
        // Builds text like category{type='x', category_identifier=..., ...}; the nested
        // identifiers print through their own toString, and null fields show as null because
        // StringBuilder.append writes a null reference that way.
        StringBuilder sb = new StringBuilder("category{type='");
        sb.append(this.type);
        sb.append('\'');
        sb.append(", category_identifier=");
        sb.append(this.category_identifier);
        sb.append(", category_name='");
        sb.append(this.category_name);
        sb.append('\'');
        sb.append(", category_description='");
        sb.append(this.category_description);
        sb.append('\'');
        sb.append(", resource_identifier=");
        sb.append(this.resource_identifier);
        sb.append('}');
        return sb.toString();
    }
}
