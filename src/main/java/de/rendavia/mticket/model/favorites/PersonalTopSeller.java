/*
 * Records a personal top seller built from a ticket: a name, a description, a customer code, a
 * product identifier, the rebuy cart parameters, a caller-supplied hash of those parameters and a
 * weight. The ticket constructor copies the ticket data and leaves the id at -1 and the weight
 * null. The weight can be set and read either as a BigDecimal or as text. Parcelling writes the
 * fields in one fixed order and uses writeValue for the CartProduct and BigDecimal values.
 */
package de.rendavia.mticket.model.favorites;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.model.BaseModel;
import de.rendavia.mticket.model.cart.CartProduct;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;

import java.math.BigDecimal;

public final class PersonalTopSeller extends BaseModel implements Parcelable,
        Identifiable {

    public static final Creator<PersonalTopSeller> CREATOR = new Creator<PersonalTopSeller>() {
        @Override
        public PersonalTopSeller createFromParcel(Parcel in) {
            return new PersonalTopSeller(in);
        }

        @Override
        public PersonalTopSeller[] newArray(int size) {
            return new PersonalTopSeller[size];
        }
    };

    /**
     * Defaults to -1 through the no-arg constructor, which every other constructor except the
     * Parcel one calls or replaces.
     */
    public int personal_top_seller_id;
    public Identifier mProductIdentifier;
    public String backend_key;
    public String customer_code;
    public String personal_top_seller_name;
    public String personal_top_seller_ticket_description;
    public CartProduct personal_top_seller_parameters;
    /**
     * Set only from outside; this class neither computes it nor checks it against the parameters.
     */
    public String personal_top_seller_parameters_hash;
    public BigDecimal personal_top_seller_weight;

    public PersonalTopSeller() {
        personal_top_seller_id = -1;
    }

    /**
     * this() runs first so the id is -1. The references returned by the ticket getters are stored
     * directly, and the weight stays null.
     */
    public PersonalTopSeller(BaseTicketMeta ticket, String backendKey, String hash) {
        this();
        this.customer_code = ticket.getCustomerCode();
        this.backend_key = backendKey;
        this.personal_top_seller_name = ticket.getTitle();
        this.personal_top_seller_ticket_description = ticket.getDescription();
        this.mProductIdentifier = ticket.getProductIdentifier();
        this.personal_top_seller_parameters = ticket.getRebuyCartProduct();
        this.personal_top_seller_parameters_hash = hash;
    }

    public PersonalTopSeller(Parcel in) {
        personal_top_seller_id = in.readInt();
        mProductIdentifier = in.readParcelable(Identifier.class.getClassLoader());
        backend_key = in.readString();
        customer_code = in.readString();
        personal_top_seller_name = in.readString();
        personal_top_seller_ticket_description = in.readString();
        // readValue returns whatever type writeValue recorded, so these casts depend on
        // writeToParcel having written a CartProduct, a BigDecimal, or null in these positions.
        personal_top_seller_parameters = (CartProduct) in.readValue(CartProduct.class.getClassLoader());
        personal_top_seller_parameters_hash = in.readString();
        // BigDecimal is Serializable, so writeValue stores it that way; the unscaled value and the
        // scale both survive the round trip.
        personal_top_seller_weight = (BigDecimal) in.readValue(BigDecimal.class.getClassLoader());
    }

    public int getPersonalTopSellerId() {
        return personal_top_seller_id;
    }

    public void setPersonalTopSellerId(final int personalTopSellerId) {
        personal_top_seller_id = personalTopSellerId;
    }

    public String getBackendKey() {
        return backend_key;
    }

    public void setBackendKey(final String value) {
        backend_key = value;
    }

    public String getCustomerCode() {
        return customer_code;
    }

    public void setCustomerCode(final String value) {
        customer_code = value;
    }

    public String getPersonalTopSellerName() {
        return personal_top_seller_name;
    }

    public void setPersonalTopSellerName(final String name) {
        personal_top_seller_name = name;
    }

    public String getPersonalTopSellerTicketDescription() {
        return personal_top_seller_ticket_description;
    }

    public void setPersonalTopSellerTicketDescription(final String ticketDescription) {
        personal_top_seller_ticket_description = ticketDescription;
    }

    public CartProduct getPersonalTopSellerParameters() {
        return personal_top_seller_parameters;
    }

    public void setPersonalTopSellerParameters(final CartProduct params) {
        personal_top_seller_parameters = params;
    }

    public String getPersonalTopSellerParametersHash() {
        return personal_top_seller_parameters_hash;
    }

    public void setPersonalTopSellerParametersHash(final String paramsHash) {
        personal_top_seller_parameters_hash = paramsHash;
    }

    public BigDecimal getPersonalTopSellerWeight() {
        return personal_top_seller_weight;
    }

    public String getPersonalTopSellerWeightText() {
        // Uses BigDecimal.toString, which keeps the scale: the text "1.50" set through the String
        // setter reads back as "1.50", not "1.5".
        return personal_top_seller_weight == null ? null : personal_top_seller_weight.toString();
    }

    public void setPersonalTopSellerWeight(final BigDecimal weight) {
        personal_top_seller_weight = weight;
    }

    public void setPersonalTopSellerWeight(final String weight) {
        // Null clears the weight. Non-numeric text such as "abc" makes the BigDecimal constructor
        // throw NumberFormatException, and the old weight stays unchanged.
        personal_top_seller_weight = (weight == null) ? null : new BigDecimal(weight);
    }

    @Override
    public Identifier getProductIdentifier() {
        return mProductIdentifier;
    }

    public void setProductIdentifier(final Identifier value) {
        this.mProductIdentifier = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(personal_top_seller_id);
        parcel.writeParcelable(mProductIdentifier, flags);
        parcel.writeString(backend_key);
        parcel.writeString(customer_code);
        parcel.writeString(personal_top_seller_name);
        parcel.writeString(personal_top_seller_ticket_description);
        parcel.writeValue(personal_top_seller_parameters);
        parcel.writeString(personal_top_seller_parameters_hash);
        parcel.writeValue(personal_top_seller_weight);
    }
}
