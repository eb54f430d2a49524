/*
 * Holds the result of a checkout request: a transaction key, general, account and payment errors,
 * the account fields to show, the available payment methods and the updated cart. The has methods
 * report through ListUtils.isEmpty whether the matching list has entries, and clearTransactionKey
 * drops only the key. It is Parcelable, so writeToParcel and the Parcel constructor must handle
 * the seven fields in the same order.
 */
package de.rendavia.mticket.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.common.ListUtils;
import de.rendavia.mticket.common.ParcelUtils;
import de.rendavia.mticket.model.error.ValidationError;
import de.rendavia.mticket.model.favorites.BaseLayout;
import de.rendavia.mticket.model.payment.PaymentMethod;

import java.util.List;

public class CheckoutResponse implements Parcelable {
    public String transaction_key;
    public List<ValidationError> errors;
    public List<ValidationError> account_errors;
    public List<BaseLayout> account_fields;
    public List<PaymentMethod> payment_methods;
    public List<ValidationError> payment_errors;
    /**
     * Parcelled last, as a nested Parcelable using Cart's own write and read logic.
     */
    public Cart cart;


    public final boolean hasAccountErrors() {
        return !ListUtils.isEmpty(this.account_errors);
    }

    public final void clearTransactionKey() {
        // Only the key is cleared; the cart, errors and payment data stay as they are.
        this.transaction_key = null;
    }

    public final String getTransactionKey() {
        return this.transaction_key;
    }

    /**
     * @return the errors of the checkout
     */
    public final List<ValidationError> getErrors() {
        return this.errors;
    }

    /**
     * @return the errors concerning the user account
     */
    public final List<ValidationError> getAccountErrors() {
        return this.account_errors;
    }

    /**
     * @return the fields for the user account
     */
    public final List<BaseLayout> getAccountFields() {
        return this.account_fields;
    }

    public final List<PaymentMethod> getPaymentMethods() {
        return this.payment_methods;
    }

    public final void setPaymentMethods(List<PaymentMethod> payment_methods) {
        this.payment_methods = payment_methods;
    }

    public final boolean hasPaymentMethods() {
        return !ListUtils.isEmpty(this.payment_methods);
    }

    public final Cart getCart() {
        return this.cart;
    }

    public final boolean hasErrors() {
        return !ListUtils.isEmpty(this.errors);
    }

    public final boolean hasAccountFields() {
        return !ListUtils.isEmpty(this.account_fields);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is key, errors, account errors, account fields, payment errors, payment methods,
        // cart; the constructor must read in exactly this sequence.
        dest.writeString(this.transaction_key);
        ParcelUtils.writeList(dest, this.errors, flags);
        ParcelUtils.writeList(dest, this.account_errors, flags);
        ParcelUtils.writeList(dest, this.account_fields, flags);
        ParcelUtils.writeList(dest, this.payment_errors, flags);
        ParcelUtils.writeList(dest, this.payment_methods, flags);
        dest.writeParcelable(this.cart, flags);
    }


    /**
     * Reads the seven values in write order; moving one line on either side alone would assign
     * data to the wrong fields.
     */
    public CheckoutResponse(Parcel in) {
        this.transaction_key = in.readString();
        this.errors = ParcelUtils.readList(in, ValidationError.class.getClassLoader());
        this.account_errors = ParcelUtils.readList(in, BaseLayout.class.getClassLoader());
        this.account_fields = ParcelUtils.readList(in, BaseLayout.class.getClassLoader());
        this.payment_errors = ParcelUtils.readList(in, ValidationError.class.getClassLoader());
        this.payment_methods = ParcelUtils.readList(in, PaymentMethod.class.getClassLoader());
        // Cart's own Creator rebuilds the nested cart, using Cart's class loader.
        this.cart = in.readParcelable(Cart.class.getClassLoader());
    }

    public static final Creator<CheckoutResponse> CREATOR = new Creator<CheckoutResponse>() {
        @Override
        public CheckoutResponse createFromParcel(Parcel source) {
            return new CheckoutResponse(source);
        }

        @Override
        public CheckoutResponse[] newArray(int size) {
            return new CheckoutResponse[size];
        }
    };
}
