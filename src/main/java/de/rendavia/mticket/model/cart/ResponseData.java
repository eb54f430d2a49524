/*
 * Carries the layout blocks and validation errors of a cart response and parcels them as two lists
 * in a fixed order. hasErrors tells callers whether the error list holds anything, and the getters
 * hand out the stored lists themselves.
 */
package de.rendavia.mticket.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.common.ListUtils;
import de.rendavia.mticket.common.ParcelUtils;
import de.rendavia.mticket.model.error.ValidationError;
import de.rendavia.mticket.model.favorites.BaseLayout;

import java.util.List;

public class ResponseData implements Parcelable {
    public static final Creator<ResponseData> CREATOR = new Creator<ResponseData>() {
        @Override
        public final ResponseData createFromParcel(Parcel in) {
            return new ResponseData(in);
        }

        @Override
        public final ResponseData[] newArray(int size) {
            return new ResponseData[size];
        }
    };
    public List<BaseLayout> layout_blocks;
    public List<ValidationError> errors;

    public final List<ValidationError> getErrors() {
        return this.errors;
    }

    public final boolean hasErrors() {
        // Returns the negation of ListUtils.isEmpty on the errors list, so its result depends on
        // how that helper treats a null list.
        return !ListUtils.isEmpty(this.errors);
    }

    public final List<BaseLayout> getLayoutBlocks() {
        return this.layout_blocks;
    }

    public int describeContents() {
        return 0;
    }

    public ResponseData(Parcel in) {
        // Layout blocks are read first and errors second, matching writeToParcel; swapping either
        // side would feed layout data to the error reader.
        this.layout_blocks = ParcelUtils.readParcelableList(in, BaseLayout.class.getClassLoader());
        this.errors = ParcelUtils.readParcelableList(in, ValidationError.class.getClassLoader());
    }

    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeParcelableList(dest, this.layout_blocks, flags);
        ParcelUtils.writeParcelableList(dest, this.errors, flags);
    }
}
