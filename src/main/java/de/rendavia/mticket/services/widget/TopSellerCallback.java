package de.rendavia.mticket.services.widget;

import de.rendavia.mticket.model.favorites.ProductInfo;

import java.util.List;

/**
 * Receives the top seller products loaded by {@link TopSellerAsyncTask}.
 */
public interface TopSellerCallback {
    void onTopSellerLoaded(List<ProductInfo> products);
}
