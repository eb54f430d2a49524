/*
 * Holds a shopping cart's products, vouchers, validation errors, total price, currency and
 * summary, and lets callers edit the product and voucher lists in place. Products are matched by
 * guid: findProduct, removeProduct, keepOnlyProduct and addProduct (through CartProduct.equals)
 * all compare guids. getProducts and getVouchers create empty lists on demand, so the editing
 * methods that use them never work on a null list. The cart travels between Android components as
 * a Parcelable, so writeToParcel and the Parcel constructor must keep the same field order. equals
 * and hashCode cover the same six fields and leave out the confirmedAnonymous flag.
 */
package de.rendavia.mticket.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import de.rendavia.mticket.common.ListUtils;
import de.rendavia.mticket.common.ParcelUtils;
import de.rendavia.mticket.model.error.ValidationError;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Cart implements Parcelable {
    public BigDecimal total_price;
    public List<ValidationError> errors;
    public List<CartProduct> products;
    /**
     * Starts as an empty list, but setVouchers and the Parcel constructor can leave it null;
     * getVouchers and hasVouchers handle that case.
     */
    public List<ProductGroup> vouchers = new ArrayList<>();

    public ResponseData summary;
    /**
     * transient keeps the flag out of Java serialization and Gson output, and equals and hashCode
     * also skip it, yet writeToParcel does carry it.
     */
    public transient boolean confirmedAnonymous;

    public String currency;

    public Cart() {}

    public final BigDecimal getTotalPrice() {
        return this.total_price;
    }

    public final boolean hasProducts() {
        return this.products != null && this.products.size() > 0;
    }

    /**
     * Returns true for an empty cart, since the loop has nothing to reject; it also creates the
     * products list if it was null.
     */
    public final boolean allProductsPurchaseableAnonymous() {
        for (CartProduct product : getProducts()) {
            if (!product.isPurchaseableAnonymous()) {
                return false;
            }
        }

        return true;
    }

    public final boolean hasVouchers() {
        return this.vouchers != null && this.vouchers.size() > 0;
    }

    public final boolean isConfirmedAnonymous() {
        return this.confirmedAnonymous;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        // Comparing exact classes rather than using instanceof means an instance of a subclass is
        // never equal to a Cart.
        if (other == null || other.getClass() != Cart.class) {
            return false;
        }

        Cart o = (Cart) other;

        if (this.currency != null ? !this.currency.equals(o.currency) : o.currency != null) {
            return false;
        }
        if (this.total_price != null ? !this.total_price.equals(o.total_price) : o.total_price != null) {
            return false;
        }
        if (this.errors != null ? !this.errors.equals(o.errors) : o.errors != null) {
            return false;
        }
        if (this.products != null ? !this.products.equals(o.products) : o.products != null) {
            return false;
        }
        if (this.vouchers != null ? !this.vouchers.equals(o.vouchers) : o.vouchers != null) {
            return false;
        }

        return this.summary != null ? this.summary.equals(o.summary) : o.summary == null;
    }

    @Override
    public int hashCode() {
        // Combines the same six fields that equals compares, using the usual 31 multiplier, so
        // carts that are equal also hash alike.
        int result = this.currency != null ? this.currency.hashCode() : 0;
        result = 31 * result + (this.total_price != null ? this.total_price.hashCode() : 0);
        result = 31 * result + (this.errors != null ? this.errors.hashCode() : 0);
        result = 31 * result + (this.products != null ? this.products.hashCode() : 0);
        result = 31 * result + (this.vouchers != null ? this.vouchers.hashCode() : 0);
        result = 31 * result + (this.summary != null ? this.summary.hashCode() : 0);
        return result;
    }


    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Cart{");
        sb.append("total_price=").append(this.total_price);
        sb.append(", errors=").append(this.errors);
        sb.append(", products=").append(this.products);
        sb.append(", vouchers=").append(this.vouchers);
        sb.append(", summary=").append(this.summary);
        sb.append(", confirmedAnonymous=").append(this.confirmedAnonymous);
        sb.append(", currency=").append(this.currency);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (price, errors, products, vouchers, summary, flag, currency) must match
        // the read order in Cart(Parcel), or every later field is read wrongly.
        dest.writeSerializable(this.total_price);
        ParcelUtils.writeList(dest, this.errors, flags);
        ParcelUtils.writeList(dest, this.products, flags);
        ParcelUtils.writeList(dest, this.vouchers, flags);
        dest.writeParcelable(this.summary, flags);
        // The boolean goes out as 1 or 0; the constructor treats any non-zero int as true.
        dest.writeInt(this.confirmedAnonymous ? 1 : 0);
        dest.writeString(this.currency);
    }


    public Cart(Parcel in) {
        this.total_price = (BigDecimal) in.readSerializable();
        this.errors = ParcelUtils.readList(in, ValidationError.class.getClassLoader());
        this.products = ParcelUtils.readList(in, CartProduct.class.getClassLoader());
        this.vouchers = ParcelUtils.readList(in, ProductGroup.class.getClassLoader());
        this.summary = in.readParcelable(ResponseData.class.getClassLoader());
        this.confirmedAnonymous = in.readInt() != 0;
        this.currency = in.readString();
    }

    public static final Creator<Cart> CREATOR = new Creator<Cart>() {
        @Override
        public Cart createFromParcel(Parcel source) {
            return new Cart(source);
        }

        @Override
        public Cart[] newArray(int size) {
            return new Cart[size];
        }
    };

    /**
     * @return the errors of the cart, never null
     */
    public final List<ValidationError> getErrors() {
        return ListUtils.emptyIfNull(this.errors);
    }

    /**
     * @return the vouchers of the cart, never null
     */
    public final List<ProductGroup> getVouchers() {
        // The new list is stored in the field, so items a caller adds to the returned list stay in
        // the cart.
        if (this.vouchers == null) {
            this.vouchers = new ArrayList<>();
        }

        return this.vouchers;
    }

    @Nullable
    public final CartProduct findProduct(final String guid) {
        // Returns the first product whose guid matches, or null when none matches or the cart is
        // empty.
        for (CartProduct product : getProducts()) {
            if (product.getGuid().equals(guid)) {
                return product;
            }
        }
        return null;
    }

    public final void removeProduct(String guid) {
        final List<CartProduct> products = getProducts();
        Iterator<CartProduct> iterator = products.iterator();
        while (iterator.hasNext()) {
            final CartProduct product = iterator.next();
            // Stops after the first match, so if two products share a guid only the first is
            // removed.
            if (product.getGuid().equals(guid)) {
                iterator.remove();
                break;
            }
        }
    }

    public final void addProduct(final CartProduct product) {
        final List<CartProduct> products = getProducts();
        // indexOf relies on CartProduct.equals, which compares only guid. Example: if index 0
        // holds a product with guid "a", adding a new object with guid "a" replaces index 0 and
        // the list size stays the same; a guid not yet present is appended.
        final int index = products.indexOf(product);
        if (index == -1) {
            products.add(product);
        } else {
            products.set(index, product);
        }
    }

    public final void removeVoucher(String code) {
        // Unlike removeProduct this loop does not stop early, so every voucher whose code matches
        // ignoring case is removed.
        for (Iterator<ProductGroup> iterator = getVouchers().iterator(); iterator.hasNext(); ) {
            ProductGroup voucher = iterator.next();
            if (voucher.getCode().equalsIgnoreCase(code)) {
                iterator.remove();
            }
        }
    }

    public final void keepOnlyProduct(String guid) {
        // Goes through emptyIfNull instead of getProducts, so a null products field is not
        // replaced. Every product whose guid differs is removed: guids a, b, c, keeping b, leave
        // only b.
        final Iterator<CartProduct> itr = ListUtils.emptyIfNull(this.products).iterator();
        while (itr.hasNext()) {
            final CartProduct product = itr.next();
            if (!product.getGuid().equals(guid)) {
                itr.remove();
            }
        }
    }

    public final void addVouchers(List<ProductGroup> vouchers) {
        // Appends without checking for duplicates; a null argument makes addAll throw a
        // NullPointerException.
        getVouchers().addAll(vouchers);
    }

    public final void confirmAnonymous() {
        this.confirmedAnonymous = true;
    }

    public final void setVouchers(List<ProductGroup> vouchers) {
        // Stores the given list as is, null included; a later getVouchers call turns null into a
        // new empty list.
        this.vouchers = vouchers;
    }

    public final void clearVouchers() {
        // Empties the list in place through its iterator, so any other holder of the same list
        // object sees it empty too.
        final Iterator<ProductGroup> iterator = getVouchers().iterator();
        while (iterator.hasNext()) {
            iterator.next();
            iterator.remove();
        }
    }

    /**
     * @return the products in the cart, never null
     */
    public final List<CartProduct> getProducts() {
        if (this.products == null) {
            this.products = new ArrayList<>();
        }

        return this.products;
    }

    public final String getCurrency() {
        return this.currency;
    }

    public final ResponseData getSummary() {
        return this.summary;
    }

    public final boolean hasErrors() {
        // True only when there is at least one error; a null errors field counts as none.
        return ListUtils.emptyIfNull(this.errors).size() > 0;
    }
}
