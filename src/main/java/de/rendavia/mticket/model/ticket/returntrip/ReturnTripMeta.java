/*
 * Wraps the optional "return_trip" JSON object as a ValidityMeta, and hasReturnTrip reports
 * whether that object was present. Equality and hashing rest only on the nested value, so two
 * instances without a return trip are equal and hash to 0.
 */
package de.rendavia.mticket.model.ticket.returntrip;

import com.google.gson.annotations.SerializedName;

/**
 * Models the optional {@code return_trip} entry of a ticket.
 *
 * @see ValidityMeta
 */

public class ReturnTripMeta {
    @SerializedName("return_trip")
    public ValidityMeta returnTrip;

    public ReturnTripMeta() {
    }

    /**
     * A missing return_trip entry leaves the field null, which makes this false.
     */
    public final boolean hasReturnTrip() {
        return (returnTrip != null);
    }

    public final ValidityMeta getReturnTrip() {
        return returnTrip;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ReturnTripMeta)) return false;

        ReturnTripMeta that = (ReturnTripMeta) o;

        return returnTrip != null ? returnTrip.equals(that.returnTrip) : that.returnTrip == null;

    }

    @Override
    public int hashCode() {
        return returnTrip != null ? returnTrip.hashCode() : 0;
    }
}
