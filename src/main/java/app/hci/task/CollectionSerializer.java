/*
 * Gson serializer for any Collection: an empty collection becomes JSON null, which the HciClient
 * parser omits because it does not serialize nulls, and a non-empty one becomes a JSON array in
 * iteration order.
 */
package app.hci.task;

import com.google.gson.Gson;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Collection;

public class CollectionSerializer implements JsonSerializer {
    @Override
    public com.google.gson.JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
        Collection<?> col = (Collection<?>) src;
        if (col.isEmpty()) {
            return null;
        } else {
            com.google.gson.JsonArray out = new com.google.gson.JsonArray();
            for (Object obj : col) {
                // Serialize each element through the parser owning this context.
                out.add(context.serialize(obj));
            }
            return out;
        }
    }
}
