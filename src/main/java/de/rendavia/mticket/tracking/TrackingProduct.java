/*
 * Converts cart products into flat tracking records that carry the display name, categories,
 * formatted price, currency and start location. getTrackingProductArray maps a whole list in order
 * by calling getTrackingProduct on each element. getTrackingProduct in turn builds the identifier
 * from the product's matching name plus the resolved names of any subproducts, which are decoded
 * from JSON with Gson. Every record built this way gets the delivery method "mobile".
 */
package de.rendavia.mticket.tracking;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import de.rendavia.mticket.common.GsonHolder;
import de.rendavia.mticket.common.PriceFormatter;
import de.rendavia.mticket.storage.product.OptionLabelResolver;
import de.rendavia.mticket.model.cart.CartProduct;
import de.rendavia.mticket.model.favorites.ProductInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TrackingProduct {
    public String identifier;
    public String origin;
    public String name;
    public List<String> categories;
    public String delivery_method;
    public String price;
    public String currency;
    /**
     * Holds an empty string when the cart product has no location, and toString leaves it out in
     * that case.
     */
    public String startLocation;

    /**
     * Constructor
     *
     * @param identifier The matching name of the product
     * @param origin     The origin of the product
     * @param name       The visible name of the product
     * @param categories The product categories
     * @param method     The delivery method
     * @param price      The formatted product price
     * @param currency   The currency
     */
    public TrackingProduct(String identifier,
                           String origin,
                           String name,
                           List<String> categories,
                           String method,
                           String price,
                           String currency,
                           String startLocation) {
        this.identifier = identifier;
        this.origin = origin;
        this.name = name;
        this.categories = categories;
        this.delivery_method = method;
        this.price = price;
        this.currency = currency;
        this.startLocation = startLocation;
    }

    /**
     * Starts with the matching name and appends "_" plus a resolved name for each subproduct, in
     * the map's iteration order. For example, matching name "day" with subproducts resolving to
     * "adult" and "zone2" gives "day_adult_zone2". Entries that Gson decodes to null are skipped.
     */
    public static String buildTrackingProductIdentifier(@NonNull CartProduct cartProduct, @NonNull Context context) {
        StringBuilder name = new StringBuilder();
        name.append(cartProduct.getMatchingName());

        if (cartProduct.getSubproducts() != null) {
            Map<String, JsonElement> subproducts = cartProduct.getSubproducts().asMap();
            for (Map.Entry<String, JsonElement> entry : subproducts.entrySet()) {
                CartProduct subproduct = GsonHolder.getGson().fromJson(entry.getValue(), CartProduct.class);
                if (subproduct != null) {
                    // The name is resolved from the decoded subproduct's own identifier, not from
                    // the map entry's key.
                    ProductInfo productInfo = OptionLabelResolver.resolve(context, subproduct.getProductIdentifier());
                    name.append("_").append(productInfo.getName());
                }
            }
        }

        return name.toString();
    }

    /**
     * TrackingProduct from CartProduct
     *
     * @param cartProduct The product in cart
     * @param context     Current activity context
     * @return The tracking product
     */
    public static TrackingProduct getTrackingProduct(@NonNull CartProduct cartProduct, @NonNull Context context) {
        String identifier = buildTrackingProductIdentifier(cartProduct, context);

        // A null price stays null instead of being formatted.
        String formattedPrice = cartProduct.getPrice() != null ?
                PriceFormatter.format(cartProduct.getPrice()) : null;

        String startLocationString = "";
        if (cartProduct.getLocation() != null) {
            // Built as the name followed by the id in parentheses; for example, name "Central" and
            // id "12" give "Central (12)".
            startLocationString = cartProduct.getLocation().getName() + " (" + cartProduct.getLocation().getId() + ")";
        }

        return new TrackingProduct(identifier, cartProduct.getOrigin(), cartProduct.getTicketName(),
                cartProduct.getCategories(), "mobile", formattedPrice, cartProduct.getCurrency(), startLocationString);
    }

    /**
     * The output keeps the input's order and size, and an empty input gives an empty list. The
     * input must not be null, since the loop iterates it directly.
     */
    public static List<TrackingProduct> getTrackingProductArray(List<CartProduct> productList, Context context) {
        List<TrackingProduct> result = new ArrayList<>();

        for (CartProduct cart : productList) {
            result.add(TrackingProduct.getTrackingProduct(cart, context));
        }

        return result;
    }

    public List<String> getCategories() {
        return categories;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDeliveryMethod() {
        return delivery_method;
    }

    /**
     * The identifier of this product.
     * In our case the combination of matching name, the selected subproducts
     *
     * @return The identifier
     */
    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }

    public String getOrigin() {
        return origin;
    }

    public String getPrice() {
        return price;
    }

    @Override
    public String toString() {
        // startLocation is printed only when it is not the empty string, so a null value still
        // appears as "null".
        return "TrackingProduct{" +
                "identifier='" + identifier + '\'' +
                ", orgin='" + origin + '\'' +
                ", name='" + name + '\'' +
                ", categories='" + categories + '\'' +
                ", delivery_method='" + delivery_method + '\'' +
                ", price=" + price +
                ", currency='" + currency + '\'' +
                ("".equals(startLocation) ? "" : ", startLocation=' " + startLocation + "'") +
                '}';
    }
}
