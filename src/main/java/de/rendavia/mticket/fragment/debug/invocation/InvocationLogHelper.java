package de.rendavia.mticket.fragment.debug.invocation;

import android.content.Context;
import android.location.Location;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

/**
 * Builds the JSON of logged API calls.
 */
public final class InvocationLogHelper {

    /**
     * Logged values leave out the framework objects they hold (a product adapter's context, a
     * location wrapper's device location), which are no plain data.
     */
    private static final Gson GSON = new GsonBuilder().serializeNulls().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return Context.class.isAssignableFrom(f.getDeclaredClass()) || Location.class.isAssignableFrom(f.getDeclaredClass());
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }).create();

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
