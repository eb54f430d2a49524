package de.rendavia.mticket.model.ticket.request;

import android.os.Parcelable;

import com.google.gson.annotations.JsonAdapter;

import de.rendavia.mticket.model.cart.CartProduct;

/**
 * A {@code Request} is a set of parameters to trigger specific actions.
 * To persist this structure it has to implement {@link Parcelable}
 * to enable easy serialization and deserialization.
 */
@JsonAdapter(RequestDeserializer.class)
public abstract class Request implements Parcelable {
    /**
     * @return A String that contains the action that is to be performed.
     */
    public abstract String getAction();

    /**
     * @return the {@link CartProduct} of this {@code Request}, may be {@code null}.
     */
    public abstract CartProduct getCartProduct();

    /**
     * @return {@code true} if this request carries layout blocks, as a {@link LayoutRequest} does.
     */
    public abstract boolean isLayoutSupported();

    /**
     * @return {@code true} if the {@link Request} represents a "rebuy" action.
     */
    public abstract boolean isRebuy();

    /**
     * @return {@code true} if the {@link Request} represents a "create favorite" action.
     */
    public abstract boolean isCreateFavorite();

    /**
     * Sets the origin on the contained cart product, if there is one.
     */
    public final void setOrigin( final String origin ) {
        // The null check runs before the cart product lookup, so a null origin is rejected even
        // when there is no cart product to receive it.
        if (origin == null) {
            throw new IllegalArgumentException("origin");
        }

        final CartProduct cartProduct = getCartProduct();
        // Without a cart product the call does nothing; the origin is not kept on the request
        // itself.
        if (cartProduct != null) {
            cartProduct.setOrigin( origin );
        }
    }
}
