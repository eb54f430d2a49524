/*
 * Shared base for validation results that name a product field and carry a message and a type
 * string. It implements ValidationInfo from its own fields and sets the parcel layout for them.
 * Subclasses append their own value after super.writeToParcel and read it after
 * super.readFromParcel. Because this class is abstract, each subclass provides its own CREATOR.
 */
package de.rendavia.mticket.model.error;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import de.rendavia.mticket.model.favorites.Identifier;

public abstract class ValidationResultBase implements Parcelable, ValidationInfo {

    public String type;

    public Identifier productIdentifier;
    public String field_name;
    public String field_request_block;
    public String message;

    @Override
    public final Identifier getProductIdentifier() {
        return productIdentifier;
    }

    @Override
    public final String getFieldName() {
        return field_name;
    }

    @Override
    public final String getFieldRequestBlock() {
        return field_request_block;
    }

    public final String getMessage() {
        return message;
    }

    /**
     * Returns true if the {@code message} is not null and contains any printable characters
     */
    public final boolean isMessagePrintable() {
        // The null test comes first so that isGraphic only ever sees a real string; a message made
        // only of spaces, or an empty one, counts as not printable.
        return message != null && TextUtils.isGraphic(message);
    }

    @Override
    public String toString() {
        return "type=" + type +
                ", productIdentifier=" + productIdentifier +
                ", field_name=" + field_name +
                ", field_request_block=" + field_request_block +
                ", message=" + message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeParcelable(productIdentifier, flags);
        dest.writeString(field_name);
        dest.writeString(field_request_block);
        dest.writeString(message);
    }

    public void readFromParcel(Parcel source) {
        // Reads in the order writeToParcel writes: type, identifier, field name, request block,
        // message.
        type = source.readString();
        productIdentifier = source.readParcelable(Identifier.class.getClassLoader());
        field_name = source.readString();
        field_request_block = source.readString();
        message = source.readString();
    }
}
