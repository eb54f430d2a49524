package de.rendavia.mticket.model.ticket;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

/**
 * The header of a ticket template; its {@code version} tells a {@link TicketHeaderV1} from a
 * {@link TicketHeaderV2}.
 */
@JsonAdapter(TicketHeaderDeserializer.class)
public abstract class TicketHeader {

    public int version;
    @SerializedName("state_id")
    public int stateId;
    @SerializedName("purchase_id")
    public int purchaseId;

    public int getVersion() {
        return version;
    }

    public int getStateId() {
        return stateId;
    }

    public int getPurchaseId() {
        return purchaseId;
    }
}
