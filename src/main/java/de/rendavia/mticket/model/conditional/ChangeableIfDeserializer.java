/*
 * Gson deserializer that picks a changeability rule from the "type" field of a JSON object:
 * "always" and "never" map to their classes, and any other input yields null.
 */
package de.rendavia.mticket.model.conditional;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import de.rendavia.mticket.common.LogCat;

import java.lang.reflect.Type;

public final class ChangeableIfDeserializer implements JsonDeserializer {
    @Override
    public final Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        if (json.isJsonObject()) {
            JsonObject jsonObject = json.getAsJsonObject();
            // A non-object element, a missing "type" or a non-primitive "type" returns null
            // silently; only an unrecognised string value is logged before returning null.
            if (jsonObject.has("type") && jsonObject.get("type").isJsonPrimitive()) {
                String type = jsonObject.get("type").getAsString();
                if ("always".equals(type)) {
                    return new ChangeableIfAlways();
                }
                if ("never".equals(type)) {
                    return new ChangeableIfNever();
                }
                LogCat.e("ChangeableIfDeserializer", "deserialize: unkown type=" + String.valueOf(type));
            }
        }
        return null;
    }
}
