/*
 * Parcelable wrapper around a single message string that may be null.
 */
package de.rendavia.mticket.model.response;

import android.os.Parcel;
import android.os.Parcelable;

public class Notice implements Parcelable {

    public String message;

    public final String getMessage() {
        return message;
    }

    public Notice() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
    }

    public final boolean hasMessage() {
        // trim strips leading and trailing characters up to and including space, so null, "" and "
        // \t " all count as no message.
        return ( message != null && message.trim().length() > 0);
    }

    public static final Parcelable.Creator<Notice> CREATOR = new Parcelable.Creator() {
        public Notice createFromParcel(Parcel in) {
            return new Notice(in);
        }

        public Notice[] newArray(int size) {
            return new Notice[size];
        }
    };

    /**
     * Reads the single string written by writeToParcel.
     */
    public Notice(Parcel in) {
        message = in.readString();
    }

}
