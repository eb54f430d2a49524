package de.rendavia.mticket.common;

import android.os.Parcel;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;

/**
 * Carries JSON trees through parcels as their text.
 */
public final class JsonParcelUtils {

    private JsonParcelUtils() {
    }

    public static void writeJson(JsonElement element, Parcel dest) {
        dest.writeString(element == null ? null : element.toString());
    }

    /**
     * The element written by {@link #writeJson}; JSON null when null was written.
     */
    public static JsonElement readJson(Parcel in) {
        String json = in.readString();
        return json == null ? JsonNull.INSTANCE : JsonParser.parseString(json);
    }
}
