package de.rendavia.mticket;

/**
 * The shop product found for a relation: its id, and the relation's product id, backend and path.
 */
public final class TICKeosMobileShopRelationProduct {

    public final String productId;
    public final String relationProductId;
    public final String backendKey;
    public final String productPath;

    public TICKeosMobileShopRelationProduct(String productId, String relationProductId, String backendKey, String productPath) {
        this.productId = productId;
        this.relationProductId = relationProductId;
        this.backendKey = backendKey;
        this.productPath = productPath;
    }

    public String getProductId() {
        return productId;
    }

    public String getRelationProductId() {
        return relationProductId;
    }

    public String getBackendKey() {
        return backendKey;
    }

    public String getProductPath() {
        return productPath;
    }
}
