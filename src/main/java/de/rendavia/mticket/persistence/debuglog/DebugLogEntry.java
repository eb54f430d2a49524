package de.rendavia.mticket.persistence.debuglog;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * One logged call of the library's API: the kind of call (category), the method, its parameters,
 * its result and the exception it ended with, if any.
 */
public class DebugLogEntry {

    public final long time;
    public final int category;
    public final String method;
    public final String error;
    public final JsonObject params;
    public final JsonElement result;

    public DebugLogEntry(int category, String method, Throwable error, JsonObject params, JsonElement result) {
        this.time = System.currentTimeMillis();
        this.category = category;
        this.method = method;
        this.error = error != null ? String.valueOf(error) : null;
        this.params = params;
        this.result = result;
    }
}
