/*
 * Message attached to an order, with a text, a url, an ordering value and a list of product
 * strings, made Parcelable so Android can pass it between components. writeToParcel and the Parcel
 * constructor must handle the four fields in the same order, since the parcel carries no field
 * names.
 */
package de.rendavia.mticket.model.order;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class OrderMessage implements Parcelable, Cloneable {
    
    public String message;
    public String url;
    public String ordering;
    public ArrayList<String> order_products;

    public OrderMessage() {
    }

    public final String getMessage() {
        return this.message;
    }

    public final String getUrl() {
        return this.url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.message);
        dest.writeString(this.url);
        dest.writeString(this.ordering);
        dest.writeStringList(this.order_products);
    }

    public OrderMessage(Parcel in) {
        this.message = in.readString();
        this.url = in.readString();
        this.ordering = in.readString();
        // createStringArrayList reads what writeStringList wrote and gives back null when a null
        // list was written.
        this.order_products = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<OrderMessage> CREATOR = new Parcelable.Creator<OrderMessage>() {
        public final OrderMessage createFromParcel(Parcel source) {
            return new OrderMessage(source);
        }
        public final OrderMessage[] newArray(int size) {
            return new OrderMessage[size];
        }
    };
}
