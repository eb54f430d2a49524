/*
 * Holds a username that can be passed through an Android Parcel. writeToParcel writes only the
 * username string and the parcel constructor reads it back, so a null username stays null after
 * the round trip.
 */
package de.rendavia.mticket.model.user2;

import android.os.Parcel;
import android.os.Parcelable;

public final class UserCredentials implements Parcelable {

    public String username;

    public UserCredentials(Parcel in) {
        username = in.readString();
    }

    public UserCredentials() {
    }

    public UserCredentials(String username) {
        this.username = username;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(username);
    }

    /**
     * Android looks up this public static CREATOR field to rebuild instances from a parcel.
     */
    public static final Parcelable.Creator<UserCredentials> CREATOR
            = new Parcelable.Creator<UserCredentials>() {

        @Override
        public UserCredentials createFromParcel(Parcel source) {
            return new UserCredentials(source);
        }

        @Override
        public UserCredentials[] newArray(int size) {
            return new UserCredentials[size];
        }

    };

}
