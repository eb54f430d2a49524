package de.rendavia.mticket.model.favorites;

import android.os.Parcel;

/**
 * An identifier that also counts how many of the product are meant; a count of 0 names no
 * product yet.
 */
public class CountedIdentifier extends Identifier {

    public int count;

    public CountedIdentifier() {
    }

    protected CountedIdentifier(Parcel in) {
        super(in);
        count = in.readInt();
    }

    public int getCount() {
        return count;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(count);
    }

    public static final Creator<CountedIdentifier> CREATOR = new Creator<CountedIdentifier>() {
        @Override
        public CountedIdentifier createFromParcel(Parcel in) {
            return new CountedIdentifier(in);
        }

        @Override
        public CountedIdentifier[] newArray(int size) {
            return new CountedIdentifier[size];
        }
    };
}
