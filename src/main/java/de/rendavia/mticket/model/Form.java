/*
 * Holds the action, method and encoding strings and carries them through an Android Parcel.
 * writeToParcel writes the three strings in a fixed order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order.
 */
package de.rendavia.mticket.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Form implements Parcelable {

    public String action;
    public String method;
    public String encoding;


    public final String getAction() {
        return action;
    }

    public final String getEncoding() {
        return encoding;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(action);
        dest.writeString(method);
        dest.writeString(encoding);
    }

    /**
     * The reads must stay in the order writeToParcel uses. Adding a field means changing both
     * methods at the same position.
     */
    public Form(Parcel in) {
        action = in.readString();
        method = in.readString();
        encoding = in.readString();
    }

    public static final Creator<Form> CREATOR = new Creator<Form>() {
        @Override
        public Form createFromParcel(Parcel source) {
            return new Form(source);
        }

        @Override
        public Form[] newArray(int size) {
            return new Form[size];
        }
    };
}
