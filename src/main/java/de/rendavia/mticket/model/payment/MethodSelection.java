/*
 * Parcelable holder for one chosen payment method plus the list of available methods. Parcelling
 * writes the method and then the list, and the Parcel constructor reads them back in that same
 * order.
 */
package de.rendavia.mticket.model.payment;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MethodSelection implements MethodList {

    public PaymentMethod method;
    public List<PaymentMethod> methods;

    public final PaymentMethod getMethod() {
        return method;
    }

    public final void setMethod(PaymentMethod method) {
        this.method = method;
    }

    @Override
    public final List<PaymentMethod> getMethods() {
        return methods;
    }

    public MethodSelection() {};

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor below: method first, then the list.
        dest.writeParcelable(method, flags);
        dest.writeList(methods);
    }

    public static final Parcelable.Creator<MethodSelection> CREATOR = new Parcelable.Creator() {
        public MethodSelection createFromParcel(Parcel in) {
            return new MethodSelection(in);
        }

        public MethodSelection[] newArray(int size) {
            return new MethodSelection[size];
        }
    };

    /**
     * Rebuilds an instance from a parcel written by writeToParcel, reading the fields in the order
     * they were written.
     */
    public MethodSelection(Parcel in) {
        method = in.readParcelable(PaymentMethod.class.getClassLoader());
        // readList fills a list it is given, so a fresh list is created first; after unparcelling,
        // methods is therefore never null.
        methods = new ArrayList();
        in.readList(methods, PaymentMethod.class.getClassLoader());
    }

}
