/*
 * Response carrying validation errors, an optional browser redirect, one payment method and the
 * list of available methods. Its fields match PaymentMethodSelection except that it has no method
 * id. The has* helpers let callers check for errors or a redirect before using the rest.
 * Parcelling writes the four fields in a fixed order that the Parcel constructor reads back
 * identically.
 */
package de.rendavia.mticket.model.payment;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.model.PaymentRedirect;
import de.rendavia.mticket.model.error.ValidationError;

import java.util.ArrayList;
import java.util.List;

public class PaymentMethodsResponse implements MethodList {

    public List<ValidationError> errors;

    public PaymentRedirect browser;

    public PaymentMethod method;

    public List<PaymentMethod> methods;

    /**
     * Returns false both for a null list and for an empty one.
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

    /**
     * True exactly when a redirect object is present; getBrowser returns it.
     */
    public final boolean hasBrowser() {
        return browser != null;
    }

    public final PaymentMethod getMethod() {
        return method;
    }

    public final PaymentRedirect getBrowser() {
        return browser;
    }

    public PaymentMethodsResponse() {};

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here (errors, browser, method, methods) must match the reads in the Parcel
        // constructor.
        dest.writeList(errors);
        dest.writeParcelable(browser, flags);
        dest.writeParcelable(method, flags);
        dest.writeList(methods);
    }

    public static final Parcelable.Creator<PaymentMethodsResponse> CREATOR = new Parcelable.Creator() {
        public PaymentMethodsResponse createFromParcel(Parcel in) {
            return new PaymentMethodsResponse(in);
        }

        public PaymentMethodsResponse[] newArray(int size) {
            return new PaymentMethodsResponse[size];
        }
    };

    /**
     * New lists are allocated before readList fills them, so errors and methods are never null
     * after unparcelling, while browser and method may be null.
     */
    public PaymentMethodsResponse(Parcel in) {
        errors = new ArrayList();
        in.readList(errors, ValidationError.class.getClassLoader());
        browser = in.readParcelable(PaymentRedirect.class.getClassLoader());
        method = in.readParcelable(PaymentMethod.class.getClassLoader());
        methods = new ArrayList();
        in.readList(methods, PaymentMethod.class.getClassLoader());
    }

}
