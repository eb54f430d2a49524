/*
 * Carries a cart product and its validation errors through a Parcel. The product goes through
 * writeParcelable and the errors as a typed list, read back in the same order.
 */
package de.rendavia.mticket.model.productdetail;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.model.cart.CartProduct;
import de.rendavia.mticket.model.error.ValidationError;

import java.util.List;

public class ProductResult implements Parcelable {
    public static final Creator<ProductResult> CREATOR = new Creator<ProductResult>() {
        @Override
        public final ProductResult createFromParcel(Parcel in) {
            return new ProductResult(in);
        }

        @Override
        public final ProductResult[] newArray(int size) {
            return new ProductResult[size];
        }
    };
    public List<ValidationError> errors;
    public CartProduct product;

    public final CartProduct getProduct() {
        return this.product;
    }

    public int describeContents() {
        return 0;
    }

    public ProductResult(Parcel in) {
        this.product = (CartProduct) in.readParcelable(CartProduct.class.getClassLoader());
        // createTypedArrayList pairs with writeTypedList, rebuilding each element through
        // ValidationError.CREATOR; a null list written there comes back as null.
        this.errors = in.createTypedArrayList(ValidationError.CREATOR);
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.product, flags);
        dest.writeTypedList(this.errors);
    }
}
