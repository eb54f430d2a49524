/*
 * Parcelable request pairing an id with a query string. Both values are written and read as
 * strings in the same order, and either may be null.
 */
package de.rendavia.mticket.model.payment;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.model.ParcelableRequest;

public final class PaymentQuery extends ParcelableRequest implements Parcelable {

    public String id;
    public String query;

    public PaymentQuery() {}

    public PaymentQuery(String id, String query) {
        this.id = id;
        this.query = query;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * The id is written before the query; the Parcel constructor reads them in that order.
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(query);
    }

    public static final Parcelable.Creator<PaymentQuery> CREATOR = new Parcelable.Creator() {
        public PaymentQuery createFromParcel(Parcel in) {
            return new PaymentQuery(in);
        }

        public PaymentQuery[] newArray(int size) {
            return new PaymentQuery[size];
        }
    };

    /**
     * Order must mirror writeToParcel: first the id, then the query.
     */
    public PaymentQuery(Parcel in) {
        id = in.readString();
        query = in.readString();
    }

}
