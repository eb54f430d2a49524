package de.rendavia.mticket.fragment.debug.invocation;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

/**
 * Builds the JSON of logged API calls.
 */
public final class InvocationLogHelper {

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private InvocationLogHelper() {
    }

    public static Gson getGson() {
        return GSON;
    }

    /**
     * The parameter object of a call: when and in which app it was made.
     */
    public static JsonObject createLogObject(Context context) {
        final JsonObject object = new JsonObject();
        object.addProperty("time", System.currentTimeMillis());
        object.addProperty("package", context != null ? context.getPackageName() : null);
        object.addProperty("thread", Thread.currentThread().getName());
        return object;
    }

    /**
     * The value as JSON under "value".
     */
    public static JsonObject toJsonValue(Object value) {
        final JsonObject object = new JsonObject();
        object.add("value", GSON.toJsonTree(value));
        return object;
    }
}
