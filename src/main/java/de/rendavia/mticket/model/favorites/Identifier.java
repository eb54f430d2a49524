/*
 * A value type naming a shop product by id and source, passed between screens as a Parcelable or
 * through Java serialization. Equality and hashCode combine both fields, with null allowed in
 * each. The parcel form writes id and then source, and the Parcel constructor reads them back in
 * the same order. createFor builds an identifier for a cart product and also stores it on that
 * product.
 */
package de.rendavia.mticket.model.favorites;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.model.cart.CartProduct;

import java.io.Serializable;

/**
 * Names a product of the ticket shop: its id and where it comes from ("external" for products of
 * an external shop).
 */
public class Identifier implements Parcelable, Serializable {

    public String id;
    public String source;

    public Identifier() {
    }

    public Identifier(String id, String source) {
        this.id = id;
        this.source = source;
    }

    /**
     * Reads in the order writeToParcel writes; CountedIdentifier appends its count after these two
     * strings.
     */
    protected Identifier(Parcel in) {
        id = in.readString();
        source = in.readString();
    }

    /**
     * Gives the cart product an identifier of this shop made from its product id, and returns it.
     */
    public static Identifier createFor(CartProduct product) {
        // String.valueOf turns the product id into text (42 gives "42"); the source "tickeos"
        // means isExternal is false for these.
        final Identifier identifier = new Identifier(String.valueOf(product.getProductId()), "tickeos");
        product.setIdentifier(identifier);
        return identifier;
    }

    public String getValue() {
        return id;
    }

    public String getSource() {
        return source;
    }

    public boolean isExternal() {
        return "external".equals(source);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Identifier)) {
            return false;
        }
        final Identifier other = (Identifier) o;
        // A null field matches only null. Because the test is instanceof, a CountedIdentifier
        // equals a plain Identifier with the same id and source, whatever its count.
        return (id == null ? other.id == null : id.equals(other.id))
                && (source == null ? other.source == null : source.equals(other.source));
    }

    @Override
    public int hashCode() {
        // With both fields null the hash is 0; with only source null it is 31 times the id's hash.
        return 31 * (id != null ? id.hashCode() : 0) + (source != null ? source.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "Identifier{id='" + id + "', source='" + source + "'}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(source);
    }

    public static final Creator<Identifier> CREATOR = new Creator<Identifier>() {
        @Override
        public Identifier createFromParcel(Parcel in) {
            return new Identifier(in);
        }

        @Override
        public Identifier[] newArray(int size) {
            return new Identifier[size];
        }
    };
}
