/*
 * A validation result whose correction is an Identifier rather than a string. It parcels the base
 * fields and then the Identifier as a nested Parcelable, and it rebuilds in the same order through
 * readFromParcel from both the Parcel constructor and CREATOR.
 */
package de.rendavia.mticket.model.error;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.model.favorites.Identifier;

/**
 * A validation result that contains a correction of a sub product.
 */
public class SubProductCorrection extends ValidationResultBase {

    public Identifier corrected_value;

    @Override
    public final void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        // The Identifier class loader is passed so that the nested Parcelable's creator can be
        // found when unparcelling.
        corrected_value = source.readParcelable(Identifier.class.getClassLoader());
    }

    public static final Creator<SubProductCorrection> CREATOR
            = new Parcelable.Creator<SubProductCorrection>() {

        public SubProductCorrection createFromParcel(Parcel source) {
            return new SubProductCorrection(source);
        }

        public SubProductCorrection[] newArray(int size) {
            return new SubProductCorrection[size];
        }
    };

    public final Identifier getCorrectedProduct() {
        return corrected_value;
    }

    public SubProductCorrection(Parcel in) {
        readFromParcel(in);
    }

    public SubProductCorrection() {}

    @Override
    public String toString() {
        return "SubProductCorrection [" + super.toString() +
                ", corrected_value=" + this.corrected_value + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the base fields so the order matches readFromParcel; the flags are handed
        // on to the nested object.
        dest.writeParcelable(corrected_value, flags);
    }
}
