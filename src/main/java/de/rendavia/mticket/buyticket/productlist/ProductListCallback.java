package de.rendavia.mticket.buyticket.productlist;

import java.util.List;

import de.rendavia.mticket.model.favorites.list.ProductListItem;

/**
 * Callback notified when loading of the product list starts and when it has finished.
 */
public interface ProductListCallback {

    /**
     * Called on the main thread from the load task's onPreExecute.
     */
    void onLoadStarted();

    /**
     * Called on the main thread and never with null from the load task.
     */
    void onProductsLoaded(List<ProductListItem> productList);

}
