package de.rendavia.mticket.tracking;

import android.content.Context;

import androidx.annotation.NonNull;

import de.rendavia.mticket.common.PriceFormatter;
import de.rendavia.mticket.model.buy.BuyRequestBody;
import de.rendavia.mticket.model.cart.CartProduct;

import java.util.List;

/**
 * Tracking snapshot of one checkout. Fields are public and keep their snake_case names; each
 * getter returns its field unchanged.
 */
public class TrackingCart {
    public String price;
    public String currency;
    public boolean contains_voucher;
    public String payment_method;
    public List<TrackingProduct> items;

    /**
     * Constructor
     *
     * @param price           Total price of the order
     * @param currency        ISO currency code
     * @param containsVoucher True if the order contains a voucher
     * @param paymentMethod   The name of the used payment method
     * @param items           A list contains all products as TrackingProduct objects
     */
    public TrackingCart(String price,
                        String currency,
                        boolean containsVoucher,
                        String paymentMethod,
                        List<TrackingProduct> items) {
        this.price = price;
        this.currency = currency;
        this.contains_voucher = containsVoucher;
        this.payment_method = paymentMethod;
        this.items = items;
    }

    /**
     * Builds a tracking object from the buy request body
     *
     * @param buyRequestBody The checkout
     * @param context        The associated activity
     * @return The cart
     */
    public static TrackingCart getTrackingCartFromCart(@NonNull BuyRequestBody buyRequestBody,
                                                       @NonNull Context context) {
        final List<CartProduct> productList = buyRequestBody.getProductList();
        // Only the first product's currency is used. An empty product list falls back to "EUR".
        String currency = !productList.isEmpty() ? productList.get(0).getCurrency() : "EUR";

        // A missing total price leaves price null rather than a formatted string.
        String formattedPrice = buyRequestBody.getTotalPrice() != null ?
                PriceFormatter.format(buyRequestBody.getTotalPrice()) : null;

        // The payment method id is the "id" entry of the payment method map and is cast to String.
        // The product list becomes one TrackingProduct per CartProduct, in the same order.
        return new TrackingCart(formattedPrice, currency,
                buyRequestBody.hasVouchers(),
                buyRequestBody.getPaymentMethod().get("id"),
                TrackingProduct.getTrackingProductArray(buyRequestBody.getProductList(), context));
    }

    /**
     * Returns if the order contains a voucher
     *
     * @return True if the order contains a voucher
     */
    public boolean containsVoucher() {
        return contains_voucher;
    }

    /**
     * @return The currency of this cart
     */
    public String getCurrency() {
        return currency;
    }

    /**
     * The list of items in this cart
     *
     * @return The items
     */
    public List<TrackingProduct> getItems() {
        return items;
    }

    /**
     * @return The name of the used payment method
     */
    public String getPaymentMethod() {
        return payment_method;
    }

    /**
     * @return The total price of this order (formatted)
     */
    public String getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return "TrackingCart{" +
                "price=" + price +
                ", currency='" + currency + '\'' +
                ", contains_voucher=" + contains_voucher +
                ", payment_method='" + payment_method + '\'' +
                ", items=" + items +
                '}';
    }
}
