/*
 * Holds the layouts of a version-2 header: one shared global layout and one per ticket status,
 * including the two return-trip states. Each layout is read as given, and a status absent from the
 * JSON leaves its field null.
 */
package de.rendavia.mticket.model.ticket;

import com.google.gson.annotations.SerializedName;

/** Version-2 header: a global layout and the layouts per status that are merged over it. */
public class TicketHeaderV2 extends TicketHeader {

    public TicketHeaderLayout global;
    public TicketHeaderLayout valid;
    public TicketHeaderLayout warn;
    public TicketHeaderLayout future;
    public TicketHeaderLayout invalid;
    /**
     * The return-trip layouts come from the snake_case keys return_trip_activation_pending and
     * return_trip_valid.
     */
    @SerializedName("return_trip_activation_pending")
    public TicketHeaderLayout returnTripActivationPending;
    @SerializedName("return_trip_valid")
    public TicketHeaderLayout returnTripValid;

    public TicketHeaderLayout getGlobal() {
        return global;
    }

    public TicketHeaderLayout getValid() {
        return valid;
    }

    public TicketHeaderLayout getWarn() {
        return warn;
    }

    public TicketHeaderLayout getFuture() {
        return future;
    }

    public TicketHeaderLayout getInvalid() {
        return invalid;
    }

    public TicketHeaderLayout getReturnTripActivationPending() {
        return returnTripActivationPending;
    }

    public TicketHeaderLayout getReturnTripValid() {
        return returnTripValid;
    }
}
