package de.rendavia.mticket.persistence.debuglog;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * A logged API call that returned a result.
 */
public class DebugLogResultEntry extends DebugLogEntry {

    public DebugLogResultEntry(int category, String method, JsonObject params, JsonElement result, Throwable error) {
        super(category, method, error, params, result);
    }
}
