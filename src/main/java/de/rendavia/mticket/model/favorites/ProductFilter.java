/*
 * A Parcelable holder of three strings that together choose one shop product, handed between
 * screens. Any field may be null, since writeString and readString carry null through. The Parcel
 * constructor reads the fields in the order writeToParcel writes them, so the two must change
 * together.
 */
package de.rendavia.mticket.model.favorites;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Selects a product of the shop: by product id (or filter key), backend (or filter strings) and
 * product path (or filter value).
 */
public final class ProductFilter implements Parcelable {

    public String product_id;
    public String backend_key;
    public String product_path;

    /**
     * The arguments are stored as given, with no check for null or empty values.
     */
    public ProductFilter(String productId, String backendKey, String productPath) {
        this.product_id = productId;
        this.backend_key = backendKey;
        this.product_path = productPath;
    }

    private ProductFilter(Parcel in) {
        product_id = in.readString();
        backend_key = in.readString();
        product_path = in.readString();
    }

    public String getProductId() {
        return product_id;
    }

    public String getBackendKey() {
        return backend_key;
    }

    public String getProductPath() {
        return product_path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(product_id);
        dest.writeString(backend_key);
        dest.writeString(product_path);
    }

    /**
     * Parcel uses CREATOR to rebuild a ProductFilter; newArray serves the unparcelling of typed
     * arrays.
     */
    public static final Creator<ProductFilter> CREATOR = new Creator<ProductFilter>() {
        @Override
        public ProductFilter createFromParcel(Parcel in) {
            return new ProductFilter(in);
        }

        @Override
        public ProductFilter[] newArray(int size) {
            return new ProductFilter[size];
        }
    };
}
