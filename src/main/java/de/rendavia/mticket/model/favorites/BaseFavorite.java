/*
 * Holds a saved favorite: ids, a display name, a product identifier and location, the form field
 * values as a JSON string with a summary, and an attached ticket request. Android parcelling
 * writes every field in one fixed order and the Parcel constructor reads them back in that same
 * order. getProductParameters turns the stored data into a CartProduct, choosing among the JSON
 * string, the request and an empty product.
 */
package de.rendavia.mticket.model.favorites;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.common.GsonHolder;
import de.rendavia.mticket.model.BaseModel;
import de.rendavia.mticket.model.cart.CartProduct;
import de.rendavia.mticket.model.ticket.request.Request;

public final class BaseFavorite extends BaseModel implements Parcelable, Identifiable {

    /**
     * Parcelable needs this creator: it rebuilds instances through the Parcel constructor and
     * sizes arrays for bulk unparcelling.
     */
    public static final Creator<BaseFavorite> CREATOR = new Creator<BaseFavorite>() {
        @Override
        public BaseFavorite createFromParcel(Parcel in) {
            return new BaseFavorite(in);
        }

        @Override
        public BaseFavorite[] newArray(int size) {
            return new BaseFavorite[size];
        }
    };

    /**
     * The no-arg constructor sets this to -1 instead of Java's default 0; the Parcel constructor
     * overwrites it with the parcelled value.
     */
    public int favorite_id;
    public String backend_key;
    public String favorite_name;
    public Identifier mProductIdentifier;
    public String product_ref;
    public String product_path;
    public String product_service;
    public String favorite_field_values;
    public String favorite_field_summary;
    public Request ticketAction;

    public BaseFavorite() {
        favorite_id = -1;
    }

    /**
     * The read order must match writeToParcel exactly, because parcels carry no field names.
     * Swapping two reads, or adding a field on one side only, shifts every later value. The nested
     * Identifier and Request are read with their own class loaders.
     */
    public BaseFavorite(Parcel parcel) {
        favorite_id = parcel.readInt();
        backend_key = parcel.readString();
        favorite_name = parcel.readString();
        mProductIdentifier = parcel.readParcelable(Identifier.class.getClassLoader());
        product_ref = parcel.readString();
        product_path = parcel.readString();
        product_service = parcel.readString();
        favorite_field_values = parcel.readString();
        favorite_field_summary = parcel.readString();
        ticketAction = parcel.readParcelable(Request.class.getClassLoader());
    }

    public int getFavoriteId() {
        return favorite_id;
    }

    public void setFavoriteId(final int value) {
        favorite_id = value;
    }

    public String getBackendKey() {
        return backend_key;
    }

    public void setBackendKey(final String value) {
        backend_key = value;
    }

    public String getFavoriteName() {
        return favorite_name;
    }

    public void setFavoriteName(final String value) {
        favorite_name = value;
    }

    @Override
    public Identifier getProductIdentifier() {
        return mProductIdentifier;
    }

    public void setProductIdentifier(final Identifier value) {
        mProductIdentifier = value;
    }

    public boolean hasProductLocation() {
        // True only when both ref and path are non-null and non-empty. For example, ref "a" with
        // path "" gives false.
        return !(product_ref == null || product_ref.length() <= 0 || product_path == null || product_path.length() <= 0);
    }

    public String getProductPath() {
        return product_path;
    }

    public void setProductRef(final String value) {
        product_ref = value;
    }

    public void setProductPath(final String value) {
        product_path = value;
    }

    public String getFavoriteFieldValues() {
        return favorite_field_values;
    }

    public void setFavoriteFieldValues(final String value) {
        favorite_field_values = value;
    }

    public String getFavoriteFieldSummary() {
        return favorite_field_summary;
    }

    public void setFavoriteFieldSummary(final String value) {
        favorite_field_summary = value;
    }

    public void setTicketAction(final Request ticketAction) {
        this.ticketAction = ticketAction;
    }

    public Request getTicketAction() {
        return ticketAction;
    }

    // Prefers the stored JSON field values, falls back to the ticket action's product.
    public CartProduct getProductParameters() {
        // A non-null JSON string wins even when ticketAction is also set. Each call parses it
        // again, so changes made to the returned product are not written back to
        // favorite_field_values. Malformed JSON makes Gson throw a JsonSyntaxException to the
        // caller.
        if (favorite_field_values != null) {
            return GsonHolder.getGson().fromJson(favorite_field_values, CartProduct.class);
        }
        // The request is used only when no JSON string is stored. The product comes straight from
        // the request, so nothing is copied here.
        if (ticketAction != null) {
            return ticketAction.getCartProduct();
        }
        // With neither source present, callers get a fresh empty product rather than null.
        return new CartProduct();
    }

    @Override
    public String toString() {
        // Lists every field and then appends BaseModel's own string.
        return "BaseFavorite{" +
                "favorite_id=" + favorite_id +
                ", backend_key='" + backend_key + '\'' +
                ", favorite_name='" + favorite_name + '\'' +
                ", mProductIdentifier=" + mProductIdentifier +
                ", product_ref='" + product_ref + '\'' +
                ", product_path='" + product_path + '\'' +
                ", product_service='" + product_service + '\'' +
                ", favorite_field_values='" + favorite_field_values + '\'' +
                ", favorite_field_summary='" + favorite_field_summary + '\'' +
                ", ticketAction=" + ticketAction +
                "} " + super.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags are passed on to both nested parcelables. The order of these writes is the
     * contract the Parcel constructor relies on.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(favorite_id);
        parcel.writeString(backend_key);
        parcel.writeString(favorite_name);
        parcel.writeParcelable(mProductIdentifier, i);
        parcel.writeString(product_ref);
        parcel.writeString(product_path);
        parcel.writeString(product_service);
        parcel.writeString(favorite_field_values);
        parcel.writeString(favorite_field_summary);
        parcel.writeParcelable(ticketAction, i);
    }
}
