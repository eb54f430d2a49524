package de.rendavia.mticket.model.favorites.list;

import de.rendavia.mticket.model.favorites.Identifier;
import de.rendavia.mticket.model.favorites.ProductInfo;

/**
 * A product row of the product list: the product's identifier and, once resolved, its stored
 * product data.
 */
public final class ProductSummary implements ProductListItem {

    public final Identifier identifier;
    public ProductInfo productInfo;

    public ProductSummary(Identifier identifier) {
        this.identifier = identifier;
    }

    public Identifier getIdentifier() {
        return identifier;
    }

    public ProductInfo getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(ProductInfo productInfo) {
        this.productInfo = productInfo;
    }
}
