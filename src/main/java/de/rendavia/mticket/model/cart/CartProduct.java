/*
 * Models one product entry of a cart: its guid, identifier, price, errors, corrections, flags, and
 * a JSON fields object that the setters fill with destination, location, via, zones, origin,
 * quantity and validation date. The Location2 getters and setters convert to and from JSON through
 * the shared Gson instance, so these values live only in fields and are parcelled as JSON. equals
 * and hashCode use only guid, which Cart relies on when it finds, replaces or removes products.
 * Freshness is tracked in lastUpdatedInCart: updateLastUpdatedInCart stamps the current time and
 * isNotExpired checks that stamp against the active backend's product lifetime.
 * updateFromProductInfo copies names from a ProductInfo and rebuilds the category ids from a
 * categories tree kept in shared preferences.
 */
package de.rendavia.mticket.model.cart;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.GsonHolder;
import de.rendavia.mticket.common.JsonParcelUtils;
import de.rendavia.mticket.common.ListUtils;
import de.rendavia.mticket.common.TimeUtils;
import de.rendavia.mticket.model.error.ValidationError;
import de.rendavia.mticket.model.error.ValidationResultBase;
import de.rendavia.mticket.model.favorites.CountedIdentifier;
import de.rendavia.mticket.model.favorites.Identifiable;
import de.rendavia.mticket.model.favorites.Identifier;
import de.rendavia.mticket.model.favorites.ProductInfo;
import de.rendavia.mticket.model.favorites.category.CategoryFilter;
import de.rendavia.mticket.model.favorites.category.Category;
import de.rendavia.mticket.model.location.Location2;
import de.rendavia.mticket.request.categories.CategoriesTree;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.MobileShopPrefStore;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class that represents a product to be added in the checkout
 */
public class CartProduct implements Parcelable, Identifiable {
    public String guid;
    public Identifier identifier;
    public int product_id;
    /**
     * The no-arg constructor sets this to an empty object; the setters below add or replace keys
     * in it and the getters read them back.
     */
    public JsonObject fields;
    public JsonObject personalization;
    public JsonObject subproducts;
    public List<ValidationError> errors;
    public List<ValidationResultBase> corrections;

    public BigDecimal price;
    public boolean similar_purchase;
    public boolean similar_purchase_confirmed;
    public String credit_amount;
    public boolean purchaseableAnonymous;
    public String currency;
    /**
     * -1 means the product was never stamped; isNotExpired treats that as expired.
     */
    public long lastUpdatedInCart = -1;
    public List<String> categories = new ArrayList<>();
    public String ticketName;
    public String matchingName;
    public HashMap<String, String> params = new HashMap<>();

    @Override
    public final Identifier getProductIdentifier() {
        // && binds tighter than ||, so the condition reads: there is no identifier, or the
        // identifier is a CountedIdentifier whose count is zero.
        if (this.identifier == null
                || this.identifier instanceof CountedIdentifier
                && (((CountedIdentifier) identifier).getCount() == 0)) {
            Identifier.createFor(this);
        }
        return this.identifier;
    }

    public CartProduct() {
        this.fields = new JsonObject();
    }

    public final String getGuid() {
        return this.guid;
    }

    public final void setGuid(String guid) {
        this.guid = guid;
    }

    public final boolean hasValidationDate() {
        // Checks only that the key is present, not what value it holds.
        return this.fields.get("validation_date") != null;
    }

    public final boolean hasErrors() {
        return !ListUtils.isEmpty(this.errors);
    }

    public final boolean hasCorrections() {
        return !ListUtils.isEmpty(this.corrections);
    }

    /**
     * @return <b>True</b> if the product is a similar purchase, <b>False</b> otherwise
     */
    public final boolean isSimilarPurchase() {
        return this.similar_purchase;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class comparison, so a subclass instance never equals a CartProduct.
        if (CartProduct.class != obj.getClass()) {
            return false;
        }
        final CartProduct other = (CartProduct) obj;
        // Only guid is compared, so two products with the same guid but a different price or
        // fields are equal; this is what lets Cart.addProduct replace an entry. Two null guids
        // also count as equal.
        if (this.guid == null) {
            if (other.guid != null) {
                return false;
            }
        } else if (!this.guid.equals(other.guid)) {
            return false;
        }
        return true;
    }

    /**
     * @return <b>True</b> if the similar purchase has been confirmed by the user, <b>False</b> otherwise
     */
    public final boolean isSimilarPurchaseConfirmed() {
        return this.similar_purchase_confirmed;
    }

    public final boolean hasCreditAmount() {
        return this.credit_amount != null;
    }

    public final boolean isPurchaseableAnonymous() {
        return this.purchaseableAnonymous;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashes guid alone to match equals; a null guid gives 31 * 1 + 0 = 31.
        result = prime * result + ((this.guid == null) ? 0 : this.guid.hashCode());
        return result;
    }

    /**
     * Uses {@link TimeUtils#getCurrentTime()} and the product lifetime of the current backend
     *
     * @return whether the current product and price is still valid
     */
    public final boolean isNotExpired() {
        final long now = TimeUtils.getCurrentTimeMillis();

        // Treated as expired when never stamped, or when the stamp lies more than 300000 ms after
        // now. Example: stamp 1,000,000 and now 600,000 give 700,000 > 600,000, so the result is
        // false.
        if (this.lastUpdatedInCart == -1 || this.lastUpdatedInCart - 300000 > now) {
            return false;
        }

        // Otherwise valid up to and including stamp plus lifetime, added to the millisecond stamp.
        // Example: stamp 1,000,000 and lifetime 900,000 stay valid while now is at most 1,900,000.
        return now <= this.lastUpdatedInCart + BackendManager.getActiveBackend().getProductLifetime();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CartProduct{");
        sb.append("guid='").append(guid).append('\'');
        // Prints only the identifier's value, not the whole object.
        sb.append(", identifier= ").append(identifier == null ? "null" : identifier.getValue());
        sb.append(", fields=").append(fields);
        sb.append(", personalization=").append(personalization);
        sb.append(", subproducts=").append(subproducts);
        sb.append(", errors=").append(errors);
        sb.append(", corrections=").append(corrections);
        sb.append(", similar_purchase=").append(similar_purchase);
        sb.append(", similar_purchase_confirmed=").append(similar_purchase_confirmed);
        sb.append(", price=").append(price);
        sb.append(", credit_amount='").append(credit_amount).append('\'');
        sb.append(", purchaseableAnonymous=").append(purchaseableAnonymous);
        sb.append(", currency=").append(currency);
        sb.append(", params=").append(params);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must mirror CartProduct(Parcel) exactly; inserting or moving a field on
        // one side only shifts everything after it.
        dest.writeString(guid);
        dest.writeParcelable(identifier, flags);
        JsonParcelUtils.writeJson(fields, dest);
        JsonParcelUtils.writeJson(personalization, dest);
        JsonParcelUtils.writeJson(subproducts, dest);
        // A leading presence byte keeps a null list distinct from an empty one; the constructor
        // reads this byte before deciding whether to read a list.
        if (errors == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeList(errors);
        }
        if (corrections == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeList(corrections);
        }
        // writeValue tags the value's type, so a null price also survives the round trip and
        // readValue returns null for it.
        dest.writeValue(price);
        dest.writeByte((byte) (similar_purchase ? 0x01 : 0x00));
        dest.writeByte((byte) (similar_purchase_confirmed ? 0x01 : 0x00));
        dest.writeString(credit_amount);
        dest.writeByte((byte) (purchaseableAnonymous ? 0x01 : 0x00));
        dest.writeString(currency);
        // The stamp is parcelled, so expiry checks still work on the copy.
        dest.writeLong(lastUpdatedInCart);
        dest.writeList(categories);
        dest.writeString(ticketName);
        dest.writeString(matchingName);
        dest.writeMap(params);
        dest.writeInt(product_id);
    }

    public CartProduct(Parcel in) {
        guid = in.readString();
        identifier = in.readParcelable(Identifier.class.getClassLoader());
        // The three JSON objects come back in the same order writeToParcel wrote them: fields,
        // personalization, subproducts.
        fields = GsonHolder.toJsonObject(JsonParcelUtils.readJson(in));
        personalization = GsonHolder.toJsonObject(JsonParcelUtils.readJson(in));
        subproducts = GsonHolder.toJsonObject(JsonParcelUtils.readJson(in));
        if (in.readByte() == 0x01) {
            errors = new ArrayList<>();
            in.readList(errors, ValidationError.class.getClassLoader());
        } else {
            errors = null;
        }
        if (in.readByte() == 0x01) {
            corrections = new ArrayList<>();
            in.readList(corrections, ValidationResultBase.class.getClassLoader());
        } else {
            corrections = null;
        }
        price = (BigDecimal) in.readValue(BigDecimal.class.getClassLoader());
        similar_purchase = in.readByte() != 0x00;
        similar_purchase_confirmed = in.readByte() != 0x00;
        credit_amount = in.readString();
        purchaseableAnonymous = in.readByte() != 0x00;
        this.currency = in.readString();
        this.lastUpdatedInCart = in.readLong();
        // readArrayList builds a new list, replacing the empty one set by the field initializer.
        this.categories = in.readArrayList(ArrayList.class.getClassLoader());
        this.ticketName = in.readString();
        this.matchingName = in.readString();
        // readMap fills an existing map, so a fresh HashMap must be created before the call.
        this.params = new HashMap<>();
        in.readMap(this.params, HashMap.class.getClassLoader());
        this.product_id = in.readInt();
    }

    public static final Creator<CartProduct> CREATOR = new Creator<CartProduct>() {
        @Override
        public CartProduct createFromParcel(Parcel in) {
            return new CartProduct(in);
        }

        @Override
        public CartProduct[] newArray(int size) {
            return new CartProduct[size];
        }
    };

    /**
     * @return the ticket destination location
     */
    public final Location2 getDestination() {
        final JsonElement json = this.fields.get("destination");
        // Gson returns null for a missing JSON element, so a product without a destination key
        // yields null.
        return GsonHolder.getGson().fromJson(json, Location2.class);
    }

    public final List<ValidationResultBase> getCorrections() {
        return this.corrections;
    }

    public final String getCreditAmount() {
        return this.credit_amount;
    }

    public final String getTicketName() {
        return this.ticketName;
    }

    public final String getMatchingName() {
        return this.matchingName;
    }

    public final int getProductId() {
        return this.product_id;
    }

    public final String getCurrency() {
        return this.currency;
    }

    public final List<String> getCategories() {
        return this.categories;
    }

    public final void setIdentifier(Identifier identifier) {
        this.identifier = identifier;
    }

    public final void setDestination(Location2 destination) {
        // add replaces any earlier destination key.
        this.fields.add("destination", GsonHolder.getGson().toJsonTree(destination));
    }

    /**
     * Used to determine if the product is not expired
     */
    public final void updateLastUpdatedInCart() {
        this.lastUpdatedInCart = TimeUtils.getCurrentTimeMillis();
    }

    public final HashMap<String, String> getParams() {
        return this.params;
    }

    public final void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    public final void setZones(List<String> zones) {
        // A null zones list becomes JSON null, which getAsJsonArray rejects with an exception, so
        // callers pass a non-null list.
        this.fields.add("zones", GsonHolder.getGson().toJsonTree(zones).getAsJsonArray());
    }

    public final void setCurrency(String currency) {
        this.currency = currency;
    }

    public final void setOrigin(String origin) {
        // A null origin is stored as JSON null, which getOrigin treats like a missing key.
        this.fields.addProperty("origin", origin);
    }

    /**
     * @return whether the cart product has been added from an external source
     */
    public final boolean isExternalOrigin() {
        // Reads the source of the product identifier, not the origin key that setOrigin writes;
        // the two values are independent.
        return getProductIdentifier().getSource().equals("external");
    }

    public final String getOrigin() {
        // Falls back to "direct" when the origin key is absent or holds JSON null.
        if (this.fields.get("origin") != null && !this.fields.get("origin").isJsonNull()) {
            return this.fields.get("origin").getAsString();
        }
        return "direct";
    }

    /**
     * Sets the validation date
     *
     * @param validationDate the validation date
     */
    public final void setValidationDate(Calendar validationDate) {
        // The same Calendar is passed twice, once for %tF (year-month-day) and once for %tT
        // (24-hour hours:minutes:seconds), which gives the form YYYY-MM-DD HH:MM:SS.
        this.fields.addProperty("validation_date", String.format("%tF %tT", validationDate, validationDate));
    }

    /**
     * @return the start location
     */
    public final Location2 getLocation() {
        JsonElement json = this.fields.get("location");
        return GsonHolder.getGson().fromJson(json, Location2.class);
    }

    /**
     * @return a list of validation errors of the product
     */
    public final List<ValidationError> getErrors() {
        return this.errors;
    }

    /**
     * Marks the similar purchase as confirmed
     */
    public final void confirmSimilarPurchase() {
        this.similar_purchase_confirmed = true;
    }

    /**
     * Sets the start location
     *
     * @param location the start location
     */
    public final void setLocation(Location2 location) {
        this.fields.add("location", GsonHolder.getGson().toJsonTree(location));
    }

    /**
     * @return the via locations of the product
     */
    public final List<Location2> getVia() {
        // The anonymous TypeToken subclass keeps the generic element type that erasure would lose,
        // so Gson builds Location2 items instead of maps; a missing via key yields null.
        final Type viaType = new TypeToken<ArrayList<Location2>>() {
        }.getType();
        final JsonElement json = this.fields.get("via");
        return GsonHolder.getGson().fromJson(json, viaType);
    }

    /**
     * Sets the via locations
     *
     * @param via the via locations
     */
    public final void setVia(List<Location2> via) {
        this.fields.add("via", GsonHolder.getGson().toJsonTree(via));
    }

    /**
     * Sets quantity
     *
     * @param quantity quantity of products
     */
    public final void setQuantity(int quantity) {
        // Stored as a JSON number inside fields.
        this.fields.addProperty("quantity", quantity);
    }

    /**
     * @return the subproducts JsonObject
     */
    public final JsonObject getSubproducts() {
        return this.subproducts;
    }

    /**
     * Sets the subproducts JsonObject
     *
     * @param subproducts JsonObject that contains all subproducts
     */
    public final void setSubproducts(JsonObject subproducts) {
        this.subproducts = subproducts;
    }

    /**
     * Sets the subproducts
     *
     * @param subproducts Map including the subproducts JsonObject
     */
    public final void setSubproducts(final Map<String, JsonObject> subproducts) {
        // Gson turns the map into a JSON object keyed by the map keys; a null map becomes JSON
        // null, so the cast needs a non-null map.
        this.subproducts = (JsonObject) GsonHolder.getGson().toJsonTree(subproducts);
    }

    /**
     * Sets a product as a similar (double) purchase
     */
    public final void markSimilarPurchase() {
        this.similar_purchase = true;
    }

    public final BigDecimal getPrice() {
        return this.price;
    }

    public final void setPrice(BigDecimal price) {
        this.price = price;
    }

    public final void setPurchaseableAnonymous(boolean purchaseableAnonymous) {
        this.purchaseableAnonymous = purchaseableAnonymous;
    }

    public final long getLastUpdatedInCart() {
        return this.lastUpdatedInCart;
    }

    /**
     * Updates this object with info from a given {@link ProductInfo} object.
     *
     * @param context     context needed to obtain categories
     * @param productInfo the source of information
     */
    public final void updateFromProductInfo(final Context context, final ProductInfo productInfo) {
        // A null productInfo leaves names and categories untouched.
        if (productInfo == null) {
            return;
        }

        this.ticketName = productInfo.getTicketName();
        this.matchingName = productInfo.getMatchingName();
        if (this.categories == null) {
            this.categories = new ArrayList<>();
        }
        // Cleared first so repeated calls replace the category ids instead of accumulating them.
        this.categories.clear();

        // Falls back to an empty JSON object string when no categories tree is stored.
        final String categoriesJson = MobileShopPrefStore.getString2(context,
                MobileShopPrefKey.CATEGORIES_TREE, "{}");
        final CategoriesTree categoriesTree = GsonHolder.getGson().fromJson(categoriesJson, CategoriesTree.class);
        // Only the ids of the categories that CategoryFilter keeps for this productInfo are
        // stored, in the order returned.
        final List<Category> filtered = CategoryFilter.filter(categoriesTree.getCategories(), productInfo);
        for (Category category : filtered) {
            this.categories.add(category.getId());
        }
    }
}
