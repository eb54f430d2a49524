/*
 * Models a request parsed from JSON, with "request_blocks" filling the cart product and
 * "layout_blocks" the list of layout blocks, next to an action string and a product filter. The
 * request is passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor handle the four fields in one fixed order, and CREATOR relies on that order to
 * rebuild instances. The action string decides isRebuy and isCreateFavorite. isLayoutSupported
 * always reports true, which sets it apart from SimpleRequest.
 */
package de.rendavia.mticket.model.ticket.request;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import de.rendavia.mticket.common.ParcelUtils;
import de.rendavia.mticket.model.cart.CartProduct;
import de.rendavia.mticket.model.favorites.BaseLayout;
import de.rendavia.mticket.model.favorites.Identifier;
import de.rendavia.mticket.model.favorites.ProductFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@code LayoutRequest} is a {@link Request} that contains additional parameters and
 * layout blocks.
 */
public class LayoutRequest extends Request {
    /**
     * Empty by default, so a request with no action set matches neither action constant below.
     */
    public String action = "";

    @SerializedName( "request_blocks" )
    public CartProduct cartProduct = null;

    public ProductFilter params = null;

    @SerializedName( "layout_blocks" )
    public List<BaseLayout> layoutBlocks = new ArrayList<>();

    public static final Creator<LayoutRequest> CREATOR = new Creator<LayoutRequest>() {
        @Override
        public LayoutRequest createFromParcel( final Parcel in ) {
            return new LayoutRequest( in );
        }

        @Override
        public LayoutRequest[] newArray( final int size ) {
            return new LayoutRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in the order action, cart product, params, layout blocks. The Parcel
     * constructor reads them back in that same order, so a change to one method must be mirrored
     * in the other.
     */
    @Override
    public void writeToParcel( final Parcel dest, int flags ) {
        dest.writeString( action );
        dest.writeParcelable( cartProduct, flags );
        dest.writeParcelable( params, flags );
        ParcelUtils.writeParcelableList( dest, layoutBlocks, flags );
    }

    /**
     * Rebuilds an instance from a parcel written by writeToParcel, reading each nested Parcelable
     * with its own class's loader.
     */
    public LayoutRequest( final Parcel parcel ) {
        action = parcel.readString();
        cartProduct = parcel.readParcelable( CartProduct.class.getClassLoader() );
        params = parcel.readParcelable( ProductFilter.class.getClassLoader() );
        layoutBlocks = ParcelUtils.readParcelableList( parcel, BaseLayout.class.getClassLoader() );
    }

    public final CartProduct getCartProduct() {
        return cartProduct;
    }

    public final ProductFilter getParams() {
        return params;
    }

    public final List<BaseLayout> getLayoutBlocks() {
        return layoutBlocks;
    }

    public final boolean isLayoutSupported() {
        return true;
    }

    /**
     * @return identifier of the contained cart product.
     */
    public final Identifier getCartProductInfo() {
        // Dereferences cartProduct directly, so callers must only use this when a cart product is
        // present.
        return cartProduct.getProductIdentifier();
    }

    public final String getAction() {
        return action;
    }

    @Override
    public final boolean isRebuy() {
        // Exact, case-sensitive match. Layout requests use the PRODUCT_EXTERNAL_ action strings,
        // while SimpleRequest checks PRODUCT_TICKEOS_ ones.
        return action.equals( "PRODUCT_EXTERNAL_REBUY" );
    }

    @Override
    public final boolean isCreateFavorite() {
        return action.equals( "PRODUCT_EXTERNAL_CREATE_FAVORITE" );
    }

    /**
     * Compares all four fields null-safely, treating two null fields as equal. The instanceof
     * check also accepts subclasses of LayoutRequest.
     */
    @Override
    public boolean equals( final Object o ) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LayoutRequest)) {
            return false;
        }

        final LayoutRequest that = (LayoutRequest) o;

        if (action != null ? !action.equals( that.action ) : that.action != null) {
            return false;
        }
        if (cartProduct != null ? !cartProduct.equals( that.cartProduct ) : that.cartProduct != null) {
            return false;
        }
        if (params != null ? !params.equals( that.params ) : that.params != null) {
            return false;
        }
        return layoutBlocks != null ? layoutBlocks.equals( that.layoutBlocks ) : that.layoutBlocks == null;
    }

    @Override
    public int hashCode() {
        // Folds the same four fields that equals compares, multiplying by 31 at each step and
        // counting null as 0, so equal requests get equal hashes.
        int result = action != null ? action.hashCode() : 0;
        result = 31 * result + (cartProduct != null ? cartProduct.hashCode() : 0);
        result = 31 * result + (params != null ? params.hashCode() : 0);
        result = 31 * result + (layoutBlocks != null ? layoutBlocks.hashCode() : 0);
        return result;
    }
}
