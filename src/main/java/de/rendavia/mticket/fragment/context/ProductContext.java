package de.rendavia.mticket.fragment.context;

import de.rendavia.mticket.model.buy.BuyRequestBody;

/**
 * What the product screen holds for a checkout: the purchase request being built.
 */
public final class ProductContext {

    public final BuyRequestBody request;

    public ProductContext(BuyRequestBody request) {
        this.request = request;
    }

    public BuyRequestBody getRequest() {
        return request;
    }
}
