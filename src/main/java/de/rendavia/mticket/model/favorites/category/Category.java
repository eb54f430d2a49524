package de.rendavia.mticket.model.favorites.category;

import de.rendavia.mticket.model.favorites.Identifier;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One category of the shop's categories tree: its identifier, name, the products it lists and
 * its sub-categories.
 */
public final class Category implements Serializable {

    public CategoryIdentifierModel category_identifier;
    public String name;
    public String description;
    public List<Identifier> products = new ArrayList<>();
    public List<Category> categories = new ArrayList<>();

    public CategoryIdentifierModel getIdentifierModel() {
        return category_identifier;
    }

    /** The category's identifier, as product lists keep it. */
    public String getId() {
        return category_identifier != null ? category_identifier.getIdentifier() : null;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public List<Identifier> getProducts() {
        return products != null ? products : new ArrayList<Identifier>();
    }

    public List<Category> getCategories() {
        return categories != null ? categories : new ArrayList<Category>();
    }
}
