/*
 * Pairs a cart with the transaction key for the current checkout. It removes expired products from
 * that cart, supports shallow cloning, compares by both cart and key, and parcels the two fields
 * in a fixed order.
 */
package de.rendavia.mticket.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Iterator;

public class Transaction implements Parcelable, Cloneable {
    public String transaction_key = null;
    public Cart cart;

    public Transaction() {
        // Starts with an empty cart, so getCart is non-null unless Transaction(null) was used or
        // the parcel held a null cart.
        this(new Cart());
    }

    public Transaction(Cart c) {
        this.cart = c;
    }

    public final String getTransactionKey() {
        return this.transaction_key;
    }

    /**
     * Sets the current transaction key
     * @param transactionKey current transaction key
     */
    public final void setTransactionKey(String transactionKey) {
        this.transaction_key = transactionKey;
    }

    /**
     * Returns the cart
     * @return cart
     */
    public final Cart getCart() {
        return this.cart;
    }

    /**
     * Removes the products from the cart that are expired and returns the number of these products
     * @return items removed from cart
     */
    public final int removeExpiredProducts() {
        int removed = 0;
        Cart cart = getCart();
        // Removing through the iterator avoids a ConcurrentModificationException while looping
        // over the same list.
        for (Iterator<CartProduct> iterator = cart.getProducts().iterator(); iterator.hasNext(); ) {
            CartProduct product = iterator.next();
            // Products that were never stamped count as expired. Example: three products, one with
            // stamp -1 and two fresh ones, give a return value of 1 and leave two products in the
            // cart.
            if (!product.isNotExpired()) {
                iterator.remove();
                removed++;
            }
        }
        return removed;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies field references, so the clone shares the same Cart and edits
        // through either Transaction affect both.
        return super.clone();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (Transaction.class != obj.getClass()) {
            return false;
        }
        final Transaction other = (Transaction) obj;
        // Delegates to Cart.equals, which ignores the cart's confirmedAnonymous flag.
        if (this.cart == null) {
            if (other.cart != null) {
                return false;
            }
        } else if (!this.cart.equals(other.cart)) {
            return false;
        }
        if (this.transaction_key == null) {
            if (other.transaction_key != null) {
                return false;
            }
        } else if (!this.transaction_key.equals(other.transaction_key)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashes the same two fields that equals compares, so equal transactions hash alike.
        result = prime * result + ((this.cart == null) ? 0 : this.cart.hashCode());
        result = prime * result + ((this.transaction_key == null) ? 0 : this.transaction_key.hashCode());
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The key is written before the cart; the Parcel constructor reads them in this same
        // order.
        dest.writeString(this.transaction_key);
        dest.writeParcelable(this.cart, flags);
    }

    public Transaction(Parcel in) {
        this.transaction_key = in.readString();
        this.cart = in.readParcelable(Cart.class.getClassLoader());
    }

    public static final Creator<Transaction> CREATOR = new Creator<Transaction>() {
        @Override
        public Transaction createFromParcel(Parcel source) {
            return new Transaction(source);
        }

        @Override
        public Transaction[] newArray(int size) {
            return new Transaction[size];
        }
    };
}
