/*
 * Holds a group of cart products under a code and type, plus a flag for whether login is needed,
 * and moves it between Android components as a Parcel. Equality and hashing use code, type and the
 * product list but ignore requiresLogin, so two groups that differ only in that flag compare
 * equal.
 */
package de.rendavia.mticket.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.common.ParcelUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ProductGroup implements Parcelable {
    public static final Creator<ProductGroup> CREATOR = new Creator<ProductGroup>() {
        @Override
        public final ProductGroup createFromParcel(Parcel in) {
            return new ProductGroup(in);
        }

        @Override
        public final ProductGroup[] newArray(int size) {
            return new ProductGroup[size];
        }
    };
    public String code;
    /**
     * Starts as an empty list for the no-arg and code constructors; the Parcel constructor
     * replaces it with whatever ParcelUtils reads back.
     */
    public List<ProductItem> products = new ArrayList();
    public boolean requiresLogin;
    public String type;

    public ProductGroup() {}

    public ProductGroup(String code) {
        this.code = code;
    }

    public final String getCode() {
        return this.code;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The exact class check means a subclass instance never equals a plain ProductGroup, even
        // with the same fields.
        if (o == null || ProductGroup.class != o.getClass()) {
            return false;
        }
        ProductGroup that = (ProductGroup) o;
        if (!Objects.equals(this.code, that.code)) {
            return false;
        }
        if (Objects.equals(this.type, that.type)) {
            return this.products.equals(that.products);
        }
        return false;
    }

    public int hashCode() {
        // Folds code, type and products with the usual 31 multiplier, the same three fields equals
        // compares; a null code or type contributes 0.
        return (((Objects.hashCode(this.code) * 31) + Objects.hashCode(this.type)) * 31) + this.products.hashCode();
    }

    public final List<ProductItem> getProducts() {
        return this.products;
    }

    public final boolean isRequiresLogin() {
        return this.requiresLogin;
    }

    public int describeContents() {
        return 0;
    }

    public ProductGroup(Parcel in) {
        // Field order is code, type, products, requiresLogin. It must mirror writeToParcel exactly.
        this.code = in.readString();
        this.type = in.readString();
        this.products = ParcelUtils.readParcelableList(in, ProductItem.class.getClassLoader());
        // Any nonzero byte reads as true, matching the 1 or 0 that writeToParcel stores.
        this.requiresLogin = in.readByte() != 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.type);
        ParcelUtils.writeParcelableList(dest, this.products, flags);
        dest.writeByte((byte) (this.requiresLogin ? 1 : 0));
    }
}
