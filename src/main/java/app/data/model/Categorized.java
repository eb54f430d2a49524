package app.data.model;

/**
 * An entity belonging to categories.
 *
 */
public interface Categorized
{
    /**
     * Option groups this entity belongs to.
     */
    Iterable<OptionGroup> getCategories();
}
