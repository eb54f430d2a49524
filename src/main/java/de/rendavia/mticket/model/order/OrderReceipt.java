/*
 * Receipt of an order as a list of OrderMessage entries, written and read through the project's
 * ParcelUtils helpers so it can travel between Android components.
 */
package de.rendavia.mticket.model.order;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.common.ListUtils;
import de.rendavia.mticket.common.ParcelUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderReceipt implements Parcelable, Cloneable {

    public ArrayList<OrderMessage> receipt;

    public OrderReceipt() {
    }

    public final List<OrderMessage> getReceipt() {
        // Hands out the list after passing it through ListUtils.wrap instead of returning the
        // field directly.
        return ListUtils.wrap(this.receipt);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeArrayList(dest, this.receipt, flags);
    }

    public OrderReceipt(Parcel in) {
        // The OrderMessage class loader is passed so the list items can be rebuilt; this read must
        // mirror the ParcelUtils.writeArrayList call in writeToParcel.
        this.receipt = ParcelUtils.readArrayList(in, OrderMessage.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<OrderReceipt> CREATOR = new Parcelable.Creator<OrderReceipt>() {
        public final OrderReceipt createFromParcel(Parcel source) {
            return new OrderReceipt(source);
        }
        public final OrderReceipt[] newArray(int size) {
            return new OrderReceipt[size];
        }
    };
}
