/*
 * Describes one action attached to a message: a label, a type string and an optional ExtraMap of
 * parameters, each passed through a Parcel field by field. An int marker comes before the map, so
 * a null map comes back as null rather than as an empty map.
 */
package de.rendavia.mticket.model.message;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.model.ExtraMap;

import java.util.HashMap;

/**
 * Message action with a label, a type and a parameter map.
 */
public class MessageAction implements Parcelable {

    /**
     * Provides the label of the action.
     */
    public String label;

    /**
     * Defines the type of the action.
     */
    public String type;

    /**
     * Provides the parameter map of the action.
     *
     * @see de.rendavia.mticket.model.ExtraMap
     */
    public ExtraMap content;

    public MessageAction() {
    }

    public MessageAction(Parcel in) {
        label = in.readString();
        type = in.readString();
        // A negative marker means content was null when written. Otherwise the value is only the
        // size and is not used, because readMap reads the count that writeMap stored itself.
        if (in.readInt() < 0) {
            content = null;
        } else {
            content = new ExtraMap();
            in.readMap(content, MessageAction.class.getClassLoader());
        }
    }

    public final String getLabel() {
        return label;
    }

    public final String getType() {
        return type;
    }

    public final HashMap<String, Object> getContent() {
        return content;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeString(type);
        if (content == null) {
            // -1 marks a null map, and the reader checks only whether this int is negative.
            dest.writeInt(-1);
        } else {
            dest.writeInt(content.size());
            dest.writeMap(content);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MessageAction> CREATOR = new Creator<MessageAction>() {

        @Override
        public MessageAction createFromParcel(Parcel in) {
            return new MessageAction(in);
        }

        @Override
        public MessageAction[] newArray(int size) {
            return new MessageAction[size];
        }

    };

}
