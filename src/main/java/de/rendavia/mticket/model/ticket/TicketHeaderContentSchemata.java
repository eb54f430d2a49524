package de.rendavia.mticket.model.ticket;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/** A counting text: the format per key, and the format used when no key matches. */
public class TicketHeaderContentSchemata extends TicketHeaderContentText {

    public Map<String, String> schemata = new HashMap<>();
    @SerializedName("schemata_default")
    public String schemataDefault;

    public Map<String, String> getSchemata() {
        return schemata;
    }

    public String getSchemataDefault() {
        return schemataDefault;
    }
}
