/*
 * Row action that opens the product screen, prefilled with the ticket's favorite cart product and
 * switched to favorite mode. A new fragment is built on each click and passed to the navigator
 * taken from the row holder.
 */
package de.rendavia.mticket.fragment.ticketlist;

import android.content.DialogInterface;
import android.os.Bundle;

import de.rendavia.mticket.buyticket.product.ProductFragment;
import de.rendavia.mticket.common.ActionListDialog;
import de.rendavia.mticket.model.cart.CartProduct;

public final class OpenFavoriteProductAction extends ActionListDialog.Action {
    private final CartProduct cartProduct;

    private final FragmentNavigator navigator;

    public OpenFavoriteProductAction(CharSequence title, CartProduct cartProduct, FragmentNavigator navigator) {
        super(title);
        this.cartProduct = cartProduct;
        this.navigator = navigator;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        ProductFragment productFragment = new ProductFragment();

        // A newly created fragment normally has no arguments yet, so a fresh Bundle is made; any
        // arguments it already has are kept and extended.
        Bundle arguments = productFragment.getArguments();
        if (arguments == null) {
            arguments = new Bundle();
        }
        arguments.putParcelable(ProductFragment.ARG_CART_PRODUCT, cartProduct);
        productFragment.setArguments(arguments);

        productFragment.enableFavoriteMode();

        navigator.showProduct(productFragment);
    }
}
