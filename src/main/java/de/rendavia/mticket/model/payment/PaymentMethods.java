/*
 * Parcelable wrapper around a plain list of payment methods. The list is written with writeList
 * and read back into a new ArrayList, so it is non-null after unparcelling.
 */
package de.rendavia.mticket.model.payment;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PaymentMethods implements MethodList {

    public List<PaymentMethod> methods;

    @Override
    public final List<PaymentMethod> getMethods() {
        return methods;
    }

    public PaymentMethods() {};

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(methods);
    }

    public static final Parcelable.Creator<PaymentMethods> CREATOR = new Parcelable.Creator() {
        public PaymentMethods createFromParcel(Parcel in) {
            return new PaymentMethods(in);
        }

        public PaymentMethods[] newArray(int size) {
            return new PaymentMethods[size];
        }
    };

    public PaymentMethods(Parcel in) {
        // readList appends into the list it is given, so a fresh list is needed before reading.
        methods = new ArrayList();
        in.readList(methods, PaymentMethod.class.getClassLoader());
    }

}
