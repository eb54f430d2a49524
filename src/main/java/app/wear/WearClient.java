package app.wear;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the connection to a paired watch, a device this app's host doesn't have: handlers
 * are kept by capability, and no watch ever sends to them.
 */
public class WearClient {

    private static WearClient instance;

    public final Context context;
    public final Map<String, WearDeviceHandler> handlers = new HashMap<>();
    /** The wearable data client; none on this host. */
    public final Object dataClient = null;

    /**
     * Hears the result of a send to the watch.
     */
    public interface Callback {
        void onSuccess(Object result);

        void onFailure(int errorNumber);
    }

    private WearClient(Context context) {
        this.context = context.getApplicationContext();
        if (WearManager.instance.context == null) {
            WearManager.instance.context = this.context;
        }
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

    /**
     * The ids of the connected watches: none on this host.
     */
    public Set<String> getConnectedNodes() {
        return Collections.emptySet();
    }

    /**
     * Asks which connected watches have the capability; the listener hears at once.
     */
    public void queryCapability(String capability, CapabilityListener listener) {
        listener.onCapability(capability, getConnectedNodes());
    }

    /**
     * Sends the data to the watch under the path; false when it could not be sent, as always on
     * this host, which has no watch.
     */
    public boolean sendMessage(String nodeId, String path, byte[] data) {
        return false;
    }
}
