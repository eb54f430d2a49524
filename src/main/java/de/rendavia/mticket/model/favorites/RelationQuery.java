package de.rendavia.mticket.model.favorites;

import de.rendavia.mticket.model.BaseModel;

/**
 * The body of a relation query: the relation's product filter.
 */
public final class RelationQuery extends BaseModel {

    public ProductFilter filter;

    public ProductFilter getFilter() {
        return filter;
    }

    public void setFilter(ProductFilter filter) {
        this.filter = filter;
    }
}
