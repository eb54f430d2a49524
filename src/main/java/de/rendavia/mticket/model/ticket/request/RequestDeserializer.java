package de.rendavia.mticket.model.ticket.request;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Reads a ticket's next action as the request it is: one with layout blocks as
 * {@link LayoutRequest}, any other as {@link SimpleRequest}.
 */
public final class RequestDeserializer implements JsonDeserializer<Request> {

    @Override
    public Request deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        if (json == null || !json.isJsonObject()) {
            return null;
        }
        final Class<? extends Request> type = json.getAsJsonObject().has("layout_blocks")
                ? LayoutRequest.class : SimpleRequest.class;
        return context.deserialize(json, type);
    }
}
