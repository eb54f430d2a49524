/*
 * Result of selecting a payment method: validation errors, an optional browser redirect, the
 * selected method's id and object, and the list of available methods. hasErrors and hasBrowser let
 * callers branch on the outcome before reading the other fields. Parcelling writes the fields in a
 * fixed order that the Parcel constructor reads back the same way.
 */
package de.rendavia.mticket.model.payment;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.model.PaymentRedirect;
import de.rendavia.mticket.model.error.ValidationError;

import java.util.ArrayList;
import java.util.List;

public class PaymentMethodSelection implements MethodList {

    public List<ValidationError> errors;

    /**
     * Optional redirect; hasBrowser is true exactly when this is non-null.
     */
    public PaymentRedirect browser;

    public String method_id;

    public PaymentMethod method;

    public List<PaymentMethod> methods;

    /**
     * Both a null list and an empty list count as no errors.
     */
    public final boolean hasErrors() {
        return errors != null && errors.size() > 0;
    }

    public final List<ValidationError> getErrors() {
        return errors;
    }

    @Override
    public final List<PaymentMethod> getMethods() {
        return methods;
    }

    public final boolean hasBrowser() {
        return browser != null;
    }

    public final PaymentMethod getMethod() {
        return method;
    }

    public final String getMethodId() {
        return method_id;
    }

    public final PaymentRedirect getBrowser() {
        return browser;
    }

    public PaymentMethodSelection() {};

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order (errors, browser, method_id, method, methods) must match the Parcel
        // constructor read for read.
        dest.writeList(errors);
        dest.writeParcelable(browser, flags);
        dest.writeString(method_id);
        dest.writeParcelable(method, flags);
        dest.writeList(methods);
    }

    public static final Parcelable.Creator<PaymentMethodSelection> CREATOR = new Parcelable.Creator() {
        public PaymentMethodSelection createFromParcel(Parcel in) {
            return new PaymentMethodSelection(in);
        }

        public PaymentMethodSelection[] newArray(int size) {
            return new PaymentMethodSelection[size];
        }
    };

    /**
     * Fresh lists are created before reading, so after unparcelling both errors and methods are
     * non-null. The redirect and the method may still be null.
     */
    public PaymentMethodSelection(Parcel in) {
        errors = new ArrayList();
        in.readList(errors, ValidationError.class.getClassLoader());
        browser = in.readParcelable(PaymentRedirect.class.getClassLoader());
        method_id = in.readString();
        method = in.readParcelable(PaymentMethod.class.getClassLoader());
        methods = new ArrayList();
        in.readList(methods, PaymentMethod.class.getClassLoader());
    }

}
