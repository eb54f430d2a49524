package de.rendavia.mticket.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Holds the one Gson instance the ticket library reads and writes its JSON with.
 */
public final class GsonHolder {

    private static Gson gson;

    private GsonHolder() {
    }

    public static synchronized Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder().create();
        }
        return gson;
    }

    /**
     * True for a missing element as well as for JSON null.
     */
    public static boolean isJsonNull(JsonElement element) {
        return element == null || element.isJsonNull();
    }

    public static boolean isNull(JsonElement element) {
        return isJsonNull(element);
    }

    /**
     * The element as an object, or null when it is missing or no object.
     */
    public static JsonObject toJsonObject(JsonElement element) {
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
    }
}
