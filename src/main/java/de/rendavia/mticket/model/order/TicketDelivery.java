/*
 * The two constructors choose the delivery method: the no-argument one sets app delivery, the one
 * taking an address sets email delivery. Fields go into the parcel in a fixed order, tickets,
 * order numbers, method, email, and the Parcel constructor reads them back in the same order,
 * rebuilding tickets with PurchaseReference.CREATOR.
 */
package de.rendavia.mticket.model.order;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Delivery data of an order: the purchase references of the tickets, the order numbers,
 * the delivery method and, for delivery by e-mail, the e-mail address.
 */
public final class TicketDelivery implements Parcelable, Cloneable {
    
    public PurchaseReference[] tickets;
    public ArrayList<String> order_number;
    public String delivery_method;
    public String email;

    public TicketDelivery() {
        // email, tickets and order_number are left null here; setTickets fills tickets later.
        this.delivery_method = "app";
    }

    public final void setTickets(PurchaseReference[] purchaseReferences) {
        this.tickets = purchaseReferences;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // writeTypedArray accepts a null tickets array, and createTypedArray turns it back into
        // null on read.
        dest.writeTypedArray(this.tickets, flags);
        dest.writeStringList(this.order_number);
        dest.writeString(this.delivery_method);
        dest.writeString(this.email);
    }


    public TicketDelivery(Parcel in) {
        this.tickets = in.createTypedArray(PurchaseReference.CREATOR);
        this.order_number = in.createStringArrayList();
        this.delivery_method = in.readString();
        this.email = in.readString();
    }

    public static final Parcelable.Creator<TicketDelivery> CREATOR = new Parcelable.Creator<TicketDelivery>() {
        @Override
        public TicketDelivery createFromParcel(Parcel source) {
            return new TicketDelivery(source);
        }

        @Override
        public TicketDelivery[] newArray(int size) {
            return new TicketDelivery[size];
        }
    };

    public TicketDelivery(String _email) {
        // tickets and order_number stay null until assigned, as in the default constructor.
        this.delivery_method = "email";
        this.email = _email;
    }
}
