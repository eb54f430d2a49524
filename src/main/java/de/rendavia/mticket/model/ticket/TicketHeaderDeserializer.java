/*
 * Picks the header class from the version number and lets Gson fill that class's fields.
 */
package de.rendavia.mticket.model.ticket;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/** Reads a template header as {@link TicketHeaderV2} for version 2, otherwise as {@link TicketHeaderV1}. */
public final class TicketHeaderDeserializer implements JsonDeserializer<TicketHeader> {

    @Override
    public TicketHeader deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        if (json == null || !json.isJsonObject()) {
            return null;
        }
        final JsonObject object = json.getAsJsonObject();
        // A missing or null version counts as 1. Any value other than 2, such as 3 or 0, also
        // reads as version 1, so only exactly 2 selects the version-2 class.
        final int version = object.has("version") && !object.get("version").isJsonNull()
                ? object.get("version").getAsInt() : 1;
        return context.deserialize(json, version == 2 ? TicketHeaderV2.class : TicketHeaderV1.class);
    }
}
