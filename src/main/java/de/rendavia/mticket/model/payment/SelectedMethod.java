/*
 * Parcelable holder for a chosen payment method and the list of available methods, with a setter
 * for the choice. It writes the method and then the list, and the Parcel constructor reads them
 * back in that order.
 */
package de.rendavia.mticket.model.payment;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SelectedMethod implements MethodList {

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

    public SelectedMethod() {};

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order must stay in step with the Parcel constructor: method first, then the list.
        dest.writeParcelable(method, flags);
        dest.writeList(methods);
    }

    public static final Parcelable.Creator<SelectedMethod> CREATOR = new Parcelable.Creator() {
        public SelectedMethod createFromParcel(Parcel in) {
            return new SelectedMethod(in);
        }

        public SelectedMethod[] newArray(int size) {
            return new SelectedMethod[size];
        }
    };

    /**
     * Reads the method first and then the list into a newly created ArrayList, so methods is
     * non-null afterwards.
     */
    public SelectedMethod(Parcel in) {
        method = in.readParcelable(PaymentMethod.class.getClassLoader());
        methods = new ArrayList();
        in.readList(methods, PaymentMethod.class.getClassLoader());
    }

}
