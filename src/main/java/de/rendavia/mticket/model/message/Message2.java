/*
 * Carries a message text and its actions through an Android Parcel, writing the text and then the
 * action list and reading them back in the same order. getActions returns an empty list in place
 * of null.
 */
package de.rendavia.mticket.model.message;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.List;

/**
 * A message text with a list of actions.
 */
public class Message2 implements Parcelable {

    public String message;
    public List<MessageAction> actions;

    public Message2(Parcel in) {
        message = in.readString();
        // MessageAction's class loader lets the list entries be recreated; a list written as null
        // reads back as null.
        actions = in.readArrayList(MessageAction.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
        dest.writeList(actions);
    }

    public final String getMessage() {
        return message;
    }

    public final List<MessageAction> getActions() {
        return actions != null ? actions : Collections.emptyList();
    }

    public static final Creator<Message2> CREATOR = new Creator<Message2>() {

        @Override
        public Message2 createFromParcel(Parcel in) {
            return new Message2(in);
        }

        @Override
        public Message2[] newArray(int size) {
            return new Message2[size];
        }

    };

}
