/*
 * Models a request that carries only an action string and a cart product, filled from JSON (the
 * cart product under "request_blocks") or through its setters. The request is passed between
 * components as a Parcelable. writeToParcel and the Parcel constructor handle the action first and
 * the cart product second, and CREATOR uses that constructor to restore instances.
 * isLayoutSupported always reports false, and the rebuy and create-favorite checks compare the
 * action with PRODUCT_TICKEOS_ strings.
 */
package de.rendavia.mticket.model.ticket.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import de.rendavia.mticket.model.cart.CartProduct;

/**
 * A {@code SimpleRequest} is a {@link Request} without any additional parameters. It contains only
 * the action and the cart product.
 */
public class SimpleRequest extends Request {
    public String action = "";

    @SerializedName( "request_blocks" )
    public CartProduct cartProduct = null;

    public static final Parcelable.Creator<SimpleRequest> CREATOR = new Parcelable.Creator<SimpleRequest>() {
        @Override
        public SimpleRequest createFromParcel( final Parcel in ) {
            return new SimpleRequest( in );
        }

        @Override
        public SimpleRequest[] newArray( final int size ) {
            return new SimpleRequest[size];
        }
    };

    /**
     * Keeps the field defaults: an empty action and no cart product.
     */
    public SimpleRequest() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must stay in step with the Parcel constructor below: the action first, then
     * the cart product.
     */
    @Override
    public void writeToParcel( final Parcel dest, int flags ) {
        dest.writeString( action );
        dest.writeParcelable( cartProduct, flags );
    }

    public SimpleRequest( final Parcel parcel ) {
        action = parcel.readString();
        cartProduct = parcel.readParcelable( SimpleRequest.class.getClassLoader() );
    }

    public final String getAction() {
        return action;
    }

    public final void setAction( final String action ) {
        this.action = action;
    }

    public final CartProduct getCartProduct() {
        return cartProduct;
    }

    public final boolean isLayoutSupported() {
        return false;
    }

    @Override
    public final boolean isRebuy() {
        // Case-sensitive exact match; the empty default action matches neither this constant nor
        // the create-favorite one.
        return action.equals( "PRODUCT_TICKEOS_REBUY" );
    }

    @Override
    public final boolean isCreateFavorite() {
        return action.equals( "PRODUCT_TICKEOS_CREATE_FAVORITE" );
    }

    public final void setCartProduct( final CartProduct cartProduct ) {
        this.cartProduct = cartProduct;
    }

    /**
     * Compares action and cart product null-safely. hashCode below uses the same two fields with
     * the factor 31, keeping the two methods consistent.
     */
    @Override
    public boolean equals( final Object o ) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SimpleRequest)) {
            return false;
        }

        final SimpleRequest that = (SimpleRequest) o;

        if (action != null ? !action.equals( that.action ) : that.action != null) {
            return false;
        }
        return cartProduct != null ? cartProduct.equals( that.cartProduct ) : that.cartProduct == null;
    }

    @Override
    public int hashCode() {
        int result = action != null ? action.hashCode() : 0;
        result = 31 * result + (cartProduct != null ? cartProduct.hashCode() : 0);
        return result;
    }
}
