package app.wear;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the connection to a paired watch, a device this app's host doesn't have: handlers
 * are kept by capability, and no watch ever sends to them.
 */
public class WearClient {

    private static WearClient instance;

    public final Context context;
    public final Map<String, WearDeviceHandler> handlers = new HashMap<>();

    private WearClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized WearClient getInstance(Context context) {
        if (instance == null) {
            instance = new WearClient(context);
        }
        return instance;
    }

    public void register(String capability, WearDeviceHandler handler) {
        handlers.put(capability, handler);
    }
}
