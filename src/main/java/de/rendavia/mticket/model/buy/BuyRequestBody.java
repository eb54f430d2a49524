/*
 * Builds the body of a buy request. updateFrom copies the cart's products, keyed by GUID, and
 * takes the cart's vouchers. addLayoutFieldsAndValues sorts form input into the payment_method,
 * customer_consent and customer maps by each field's request block. removeInvalidProducts drops
 * expired products before sending, and markBuyStarted records the start time. Parcelling carries
 * everything except mBuyStarted, so a copy restored from a parcel reports 0 as the start time.
 */
package de.rendavia.mticket.model.buy;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.common.ListUtils;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.model.cart.Cart;
import de.rendavia.mticket.model.cart.CartProduct;
import de.rendavia.mticket.model.cart.ProductGroup;
import de.rendavia.mticket.model.favorites.BaseLayoutField;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Represents the request body of a buy request
 */
public class BuyRequestBody implements Parcelable {

    private static final String TAG = "BuyRequestBody";

    public String transaction_key;
    public BigDecimal total_price;

    /**
     * Keyed by product GUID when filled through updateFrom. A second product with the same GUID
     * replaces the first.
     */
    public Map<String, CartProduct> products = new HashMap<>();
    public Map<String, String> payment_method = new HashMap<>();
    public Map<String, String> customer_consent = new HashMap<>();
    public Map<String, String> customer = new HashMap<>();

    public List<ProductGroup> vouchers = new ArrayList<>();

    /**
     * Epoch milliseconds set by markBuyStarted. It stays 0 until that call and is not written to
     * the parcel.
     */
    public long mBuyStarted;

    public BuyRequestBody() {
    }

    public final void setTransactionKey(String transactionKey) {
        this.transaction_key = transactionKey;
    }

    public final BigDecimal getTotalPrice() {
        return total_price;
    }

    public final void setTotalPrice(BigDecimal totalPrice) {
        this.total_price = totalPrice;
    }

    public final Map<String, CartProduct> getProducts() {
        return products;
    }

    /**
     * Copies the map's values into a new list. The order follows HashMap iteration, and changes to
     * the list do not touch the map.
     */
    public final List<CartProduct> getProductList() {
        return new ArrayList<>(products.values());
    }

    public final Map<String, String> getPaymentMethod() {
        return payment_method;
    }

    /**
     * Recreates the map when the field has been set to null, so a put never lands on a null map.
     */
    public final void putPaymentMethod(String key, String value) {
        if (payment_method == null) {
            payment_method = new HashMap<>();
        }
        payment_method.put(key, value);
    }

    public final void putAllPaymentMethods(Map<String, String> payment_method_values) {
        this.payment_method.putAll(payment_method_values);
    }

    public final List<ProductGroup> getVouchers() {
        return vouchers;
    }

    public final Map<String, String> getCustomer() {
        return customer;
    }

    /**
     * Reads the "done_url" entry from payment_method. The result is null when that entry is
     * absent.
     */
    public final Uri getDoneUri() {
        String done_url = payment_method.get("done_url");
        return done_url != null
                ? Uri.parse(done_url)
                : null;
    }

    public final boolean hasVouchers() {
        return !ListUtils.isEmpty(this.vouchers);
    }

    /**
     * A null cart leaves the body as it was. Otherwise the old products are cleared and replaced,
     * and the vouchers field is set to the cart's own list rather than filled from it.
     */
    public final void updateFrom(Cart cart) {
        if (cart == null) {
            return;
        }

        List<CartProduct> cartProducts = cart.getProducts();

        products.clear();
        for (CartProduct product : cartProducts) {
            products.put(product.getGuid(), product);
        }

        vouchers = cart.getVouchers();
    }

    /**
     * Fields and values are paired by index. For example, a field named "email" whose request
     * block is "customer", paired with "x", puts email=x into customer. A block other than the
     * three known ones is logged and skipped, and a name repeated in the same block keeps the
     * later value.
     */
    public final void addLayoutFieldsAndValues(List<BaseLayoutField> fields, List<String> values) {
        if (fields == null) {
            throw new IllegalArgumentException("fields or values are null");
        }
        if (fields.size() != values.size()) {
            throw new IllegalArgumentException("fields (size=" + fields.size() + ") and values (size=" + values.size() + ") have a different size");
        }

        for (int idx = 0; idx < fields.size(); idx++) {
            BaseLayoutField field = fields.get(idx);
            if ("payment_method".equals(field.getRequestBlock())) {
                payment_method.put(field.getName(), values.get(idx));
            } else if ("customer_consent".equals(field.getRequestBlock())) {
                customer_consent.put(field.getName(), values.get(idx));
            } else if ("customer".equals(field.getRequestBlock())) {
                customer.put(field.getName(), values.get(idx));
            } else {
                LogCat.w(TAG, "addLayoutFieldsAndValues: field name=" + field.getName() + " request_block" + field.getRequestBlock() + " could not be added");
            }
        }
    }

    public final void markBuyStarted() {
        this.mBuyStarted = System.currentTimeMillis();
    }

    public final long getBuyStarted() {
        return mBuyStarted;
    }

    /**
     * Removing through the iterator lets entries be dropped during the loop. Only products whose
     * isNotExpired returns false are removed and counted.
     */
    public final int removeInvalidProducts() {
        int numRemoved = 0;
        for (Iterator<CartProduct> it = products.values().iterator(); it.hasNext();) {
            CartProduct product = it.next();
            if (!product.isNotExpired()) {
                it.remove();
                numRemoved++;
            }
        }
        return numRemoved;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor field for field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.transaction_key);
        dest.writeSerializable(this.total_price);
        dest.writeMap(this.products);
        dest.writeMap(this.payment_method);
        dest.writeMap(this.customer_consent);
        dest.writeMap(this.customer);
        dest.writeList(this.vouchers);
    }

    /**
     * Each map and the voucher list are created fresh before reading. The class loader passed
     * tells the Parcel how to rebuild CartProduct and ProductGroup values.
     */
    public BuyRequestBody(Parcel in) {
        this.transaction_key = in.readString();
        this.total_price = (BigDecimal) in.readSerializable();
        this.products = new HashMap<>();
        in.readMap(this.products, CartProduct.class.getClassLoader());
        this.payment_method = new HashMap<>();
        in.readMap(this.payment_method, String.class.getClassLoader());
        this.customer_consent = new HashMap<>();
        in.readMap(this.customer_consent, String.class.getClassLoader());
        this.customer = new HashMap<>();
        in.readMap(this.customer, String.class.getClassLoader());
        this.vouchers = new ArrayList<>();
        in.readList(this.vouchers, ProductGroup.class.getClassLoader());
    }

    public static final Parcelable.Creator<BuyRequestBody> CREATOR = new Parcelable.Creator<BuyRequestBody>() {
        public BuyRequestBody createFromParcel(Parcel source) {
            return new BuyRequestBody(source);
        }

        public BuyRequestBody[] newArray(int size) {
            return new BuyRequestBody[size];
        }
    };
}
