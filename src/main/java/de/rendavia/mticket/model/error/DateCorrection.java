/*
 * A validation result whose correction is a plain string, carried across Android parcels with the
 * base fields first and the string last. The Parcel constructor and CREATOR both rebuild it
 * through readFromParcel, which reads in that same order.
 */
package de.rendavia.mticket.model.error;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateCorrection extends ValidationResultBase {

    public String corrected_value;

    public static transient SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    /**
     * The base fields are read first because writeToParcel writes them first; swapping the two
     * calls would shift every value by one slot and mix up the fields.
     */
    @Override
    public final void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        corrected_value = source.readString();
    }

    public static final Creator<DateCorrection> CREATOR = new Parcelable.Creator<DateCorrection>() {
        @Override
        public DateCorrection createFromParcel(Parcel source) {
            return new DateCorrection(source);
        }

        @Override
        public DateCorrection[] newArray(int size) {
            return new DateCorrection[size];
        }
    };

    public final String getCorrectedValue() {
        return corrected_value;
    }

    public DateCorrection(Parcel in) {
        readFromParcel(in);
    }

    public DateCorrection() {}

    @Override
    public String toString() {
        return "DateCorrection [" + super.toString() +
                ", corrected_value=" + this.corrected_value + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must mirror readFromParcel exactly: the base fields first, then corrected_value last.
        super.writeToParcel(dest, flags);
        dest.writeString(corrected_value);
    }
}
