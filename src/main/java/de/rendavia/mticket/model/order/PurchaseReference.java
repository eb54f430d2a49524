/*
 * Pairs a purchase id with a customer code and makes the pair parcelable; TicketDelivery writes
 * and reads arrays of it through this class's CREATOR.
 */
package de.rendavia.mticket.model.order;

import android.os.Parcel;
import android.os.Parcelable;

public final class PurchaseReference implements Parcelable {

    public String purchase_id;
    public String customer_code;

    public PurchaseReference(String _purchase_id, String _customer_code) {
        this.purchase_id = _purchase_id;
        this.customer_code = _customer_code;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads purchase_id first and customer_code second; changing the
        // order on only one side would swap the two values, since both are plain strings the
        // parcel cannot tell apart.
        dest.writeString(this.purchase_id);
        dest.writeString(this.customer_code);
    }

    public PurchaseReference(Parcel in) {
        this.purchase_id = in.readString();
        this.customer_code = in.readString();
    }

    public static final Parcelable.Creator<PurchaseReference> CREATOR = new Parcelable.Creator<PurchaseReference>() {
        @Override
        public PurchaseReference createFromParcel(Parcel source) {
            return new PurchaseReference(source);
        }

        @Override
        public PurchaseReference[] newArray(int size) {
            return new PurchaseReference[size];
        }
    };

}
