/*
 * Describes one field-level error by product identifier, request block, field name, message and
 * code, and carries it across parcels. The Parcel constructor reads the five values in the order
 * writeToParcel writes them. Both equals and hashCode use all five values, null-safely, so
 * instances can serve as set members or map keys. The other constructors leave any field they do
 * not set as null.
 */
package de.rendavia.mticket.model.error;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.model.favorites.Identifier;

/**
 * Describes a validation related error.
 */
public class ValidationError implements Parcelable, ValidationInfo {

    public Identifier identifier;
    public String field_request_block;
    public String field_name;
    public String error_message;
    public String error_code;

    public ValidationError(String field_request_block, String field_name, String error_message) {
        this.field_request_block = field_request_block;
        this.field_name = field_name;
        this.error_message = error_message;
    }

    /**
     * Reads in the exact order writeToParcel writes: identifier, request block, field name,
     * message, code. Any change to one side needs the same change on the other.
     */
    public ValidationError(Parcel in) {
        identifier = in.readParcelable(Identifier.class.getClassLoader());
        field_request_block = in.readString();
        field_name = in.readString();
        error_message = in.readString();
        error_code = in.readString();
    }

    public ValidationError(String error_message) {
        this.error_message = error_message;
    }

    public ValidationError() {}

    @Override
    public final Identifier getProductIdentifier() {
        return identifier;
    }

    @Override
    public final String getFieldRequestBlock() {
        return field_request_block;
    }

    @Override
    public final String getFieldName() {
        return field_name;
    }

    public final String getErrorMessage() {
        return error_message;
    }

    /**
     * An empty message counts as no message, so both "" and null give false.
     */
    public final boolean hasErrorMessage() {
        return error_message != null && error_message.length() > 0;
    }

    /**
     * Returns true if the request block or the field name is missing.
     */
    public final boolean isMissingField() {
        // Null and empty are treated alike for both parts, so a block "tickets" with the field
        // name "" still counts as missing.
        return field_request_block == null || field_request_block.length() == 0
                || field_name == null || field_name.length() == 0;
    }

    public final String getErrorCode() {
        return error_code;
    }

    /**
     * Two errors are equal only when all five fields match, where two nulls match and a null never
     * matches a non-null value. The check uses instanceof rather than comparing classes, so a
     * subclass instance can compare equal to a plain ValidationError.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ValidationError)) {
            return false;
        }

        final ValidationError that = (ValidationError) o;

        if (identifier != null ? !identifier.equals(that.identifier) : that.identifier != null) {
            return false;
        }
        if (field_name != null ? !field_name.equals(that.field_name) : that.field_name != null) {
            return false;
        }
        if (field_request_block != null ? !field_request_block.equals(that.field_request_block)
            : that.field_request_block != null) {
            return false;
        }
        if (error_message != null ? !error_message.equals(that.error_message) : that.error_message != null) {
            return false;
        }
        return error_code != null ? error_code.equals(that.error_code) : that.error_code == null;
    }

    @Override
    public int hashCode() {
        // Combines the same five fields that equals compares, counting each null as 0 and folding
        // with the factor 31, so equal errors always give equal hashes.
        int result = identifier != null ? identifier.hashCode() : 0;
        result = 31 * result + (field_name != null ? field_name.hashCode() : 0);
        result = 31 * result + (field_request_block != null ? field_request_block.hashCode() : 0);
        result = 31 * result + (error_message != null ? error_message.hashCode() : 0);
        result = 31 * result + (error_code != null ? error_code.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ValidationError{" +
                "identifier=" + identifier +
                ", field_name=" + field_name +
                ", field_request_block=" + field_request_block +
                ", error_message=" + error_message +
                ", error_code=" + error_code +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The identifier goes first as a nested Parcelable, and the four strings follow in the
        // order the Parcel constructor reads them.
        dest.writeParcelable(identifier, flags);
        dest.writeString(field_request_block);
        dest.writeString(field_name);
        dest.writeString(error_message);
        dest.writeString(error_code);
    }

    public static final Parcelable.Creator<ValidationError> CREATOR
            = new Parcelable.Creator<ValidationError>() {

        public ValidationError createFromParcel(Parcel source) {
            return new ValidationError(source);
        }

        public ValidationError[] newArray(int size) {
            return new ValidationError[size];
        }
    };
}
