package app.map.adapter;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Reads an entry of the map configuration that is either written out as an object or given as the
 * id of an entry of the common map files.
 */
public class ReferenceAdapter<T> implements JsonDeserializer<T> {
    public static final Gson PLAIN = new Gson();

    public final Class<T> type;
    public final Map<String, T> byId;

    public ReferenceAdapter(Class<T> type, Map<String, T> byId) {
        this.type = type;
        this.byId = byId;
    }

    /**
     * A string is looked up by id (null when unknown); an object is read as it is.
     */
    @Override
    public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        if (json.isJsonPrimitive()) {
            return byId.get(json.getAsString());
        }
        return PLAIN.fromJson(json, type);
    }
}
