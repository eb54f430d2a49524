package app.map.adapter;

import androidx.annotation.NonNull;

import com.app.json.ConfigException;
import com.app.json.ConfigParser;

import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * Reads an entry of the map configuration that is either written out as an object or given as the
 * id of an entry of the common map files.
 */
public class ReferenceAdapter<T> implements ConfigParser.Adapter<T> {

    public final Class<T> type;
    public final Map<String, T> byId;

    public ReferenceAdapter(Class<T> type, Map<String, T> byId) {
        this.type = type;
        this.byId = byId;
    }

    /**
     * A string is looked up by id (null when unknown); an object is read field by field, its
     * members read by the parser, so references inside it are resolved too.
     */
    @Override
    public T read(@NonNull ConfigParser parser, @NonNull Object json) {
        if (json instanceof String) {
            return byId.get(json);
        }
        if (!(json instanceof JSONObject)) {
            throw new ConfigException("not an object or id for " + type.getName() + ": " + json);
        }
        JSONObject object = (JSONObject) json;
        T result;
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            result = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new ConfigException("cannot create " + type.getName(), e);
        }
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic() || !object.has(field.getName())) {
                    continue;
                }
                Object value = parser.read(object.opt(field.getName()), field.getGenericType());
                if (value == null && field.getType().isPrimitive()) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(result, value);
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    throw new ConfigException("cannot set " + type.getName() + "." + field.getName(), e);
                }
            }
        }
        return result;
    }
}
