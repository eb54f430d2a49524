/*
 * Wraps the identifier of a TICKeosMobileShopSimpleProductData in a Parcelable, so that
 * TickeosIntentBuilder can carry it in the intent data under DATA_SIMLPE_PRODUCT. Its parcelled
 * form is that one string.
 */
package de.rendavia.mticket;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A product handed in by the host app by its shop identifier alone.
 */
public final class TickeosLibrarySimpleProduct implements Parcelable {

    public final String identifier;

    public TickeosLibrarySimpleProduct(TICKeosMobileShopSimpleProductData data) {
        identifier = data.getTMSIdentifier();
    }

    private TickeosLibrarySimpleProduct(Parcel in) {
        // Reads back the single string that writeToParcel writes; a null identifier comes back as
        // null.
        identifier = in.readString();
    }

    public String getIdentifier() {
        return identifier;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
    }

    public static final Creator<TickeosLibrarySimpleProduct> CREATOR = new Creator<TickeosLibrarySimpleProduct>() {
        @Override
        public TickeosLibrarySimpleProduct createFromParcel(Parcel in) {
            return new TickeosLibrarySimpleProduct(in);
        }

        @Override
        public TickeosLibrarySimpleProduct[] newArray(int size) {
            return new TickeosLibrarySimpleProduct[size];
        }
    };
}
