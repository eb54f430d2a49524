/*
 * Turns one header-area JSON object into the subclass that its type string selects, and leaves the
 * reading of fields to Gson for each known type. An unknown, missing or null type falls back to a
 * bare area that carries only the type text.
 */
package de.rendavia.mticket.model.ticket;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Reads a header area as the content its {@code type} names; an unknown type stays a plain
 * {@link TicketArea}, which the header factory reports.
 */
public final class TicketAreaDeserializer implements JsonDeserializer<TicketArea> {

    @Override
    public TicketArea deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        if (json == null || !json.isJsonObject()) {
            return null;
        }
        final JsonObject object = json.getAsJsonObject();
        // A missing or null type becomes the empty string, which no case matches, so it ends in
        // the fallback. A numeric type such as 5 reads as "5".
        final String type = object.has("type") && !object.get("type").isJsonNull()
                ? object.get("type").getAsString() : "";
        final Class<? extends TicketArea> areaClass;
        // Matching is exact and case-sensitive, so "Color" falls to the default.
        switch (type) {
            case "color":
                areaClass = TicketHeaderContentColor.class;
                break;
            case "gradient":
                areaClass = TicketHeaderContentGradient.class;
                break;
            case "text":
                areaClass = TicketHeaderContentText.class;
                break;
            case "countdown":
                areaClass = TicketHeaderContentCountdown.class;
                break;
            case "countup":
                areaClass = TicketHeaderContentCountup.class;
                break;
            case "security_dots":
                areaClass = TicketHeaderContentSecurityDots.class;
                break;
            case "image":
                areaClass = TicketHeaderContentImage.class;
                break;
            case "animated_image":
                areaClass = TicketHeaderContentAnimatedImage.class;
                break;
            case "gyroscope_image":
                areaClass = TicketHeaderContentImageGyroscope.class;
                break;
            case "analog_clock":
                areaClass = AnalogClockArea.class;
                break;
            default:
                areaClass = TicketArea.class;
                break;
        }
        // The fallback is built by hand because asking the context for TicketArea would reach this
        // deserializer again through that class's adapter annotation. Only type is set, so width
        // and the margins stay 0 even when the JSON gives them.
        if (areaClass == TicketArea.class) {
            final TicketArea area = new TicketArea();
            area.type = type;
            return area;
        }
        return context.deserialize(json, areaClass);
    }
}
