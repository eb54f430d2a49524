/*
 * Wraps the Identifier of a single cart product and carries it across Parcel boundaries; that
 * identifier is the only state written and read.
 */
package de.rendavia.mticket.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.model.favorites.Identifier;

public class ProductItem implements Parcelable {
    public static final Creator<ProductItem> CREATOR = new Creator<ProductItem>() {
        @Override
        public final ProductItem createFromParcel(Parcel in) {
            return new ProductItem(in);
        }

        @Override
        public final ProductItem[] newArray(int size) {
            return new ProductItem[size];
        }
    };
    public Identifier identifier;

    public final Identifier getIdentifier() {
        return this.identifier;
    }

    public int describeContents() {
        return 0;
    }

    public ProductItem(Parcel in) {
        // The Identifier class loader lets readParcelable rebuild the concrete object written by
        // writeParcelable; a null identifier round-trips as null.
        this.identifier = (Identifier) in.readParcelable(Identifier.class.getClassLoader());
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.identifier, flags);
    }
}
