/*
 * Chooses the concrete animation class from the JSON object's keys and lets Gson fill it. The
 * animated image's animation field names this deserializer through its own adapter annotation.
 */
package de.rendavia.mticket.model.ticket;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Reads an image animation: a linear one when it names a direction, a circular one otherwise.
 */
public final class TicketAnimationDeserializer implements JsonDeserializer<TicketAnimation> {

    @Override
    public TicketAnimation deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // Anything other than an object, such as an array or a bare value, yields null, so the
        // animation field stays empty.
        if (json == null || !json.isJsonObject()) {
            return null;
        }
        final JsonObject object = json.getAsJsonObject();
        // Only the key's presence counts: "direction": false still picks the linear class, while a
        // missing key or JSON null picks the circular one.
        final boolean linear = object.has("direction") && !object.get("direction").isJsonNull();
        return context.deserialize(json, linear ? LinearAnimation.class : CircularAnimation.class);
    }
}
