package de.rendavia.mticket.session2;

import android.content.Context;

import androidx.annotation.Nullable;

import de.rendavia.mticket.helper.DeviceInfo;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * SessionManager holds the current session id and the registered session listeners.
 * <p>
 * Currently, only the sessionId is available, which serves as our clientId for now.
 */
public final class SessionManager {

    public String clientId;
    public String sessionId;

    public boolean initialized = false;

    /**
     * Holds the singleton instance
     */
    public static SessionManager instance;

    /**
     * Holds a list of {@link SessionListener} classes to listen for changes
     */
    public CopyOnWriteArrayList<SessionListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Returns the current {@link SessionManager}
     *
     * @return {@link SessionManager}
     */
    public static SessionManager getInstance(Context context) {
        // The device id comes from the context of the first call. Contexts passed later are
        // ignored.
        if (instance == null) {
            instance = new SessionManager(context);
        }
        return instance;
    }

    public SessionManager(Context context) {
        clientId = DeviceInfo.getDeviceId(context);
        // The session id is the same value as the client id, which is the device id.
        sessionId = clientId;
        // Every constructed instance reports itself as initialized.
        initialized = true;
    }

    /**
     * Declares no methods, so listeners receive no callbacks from this class.
     */
    public interface SessionListener {

    }

    @Nullable
    public String getSessionId() {
        return sessionId;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean addListener(SessionListener sessionListener) {
        // The list accepts duplicates, and removeListener removes only the first occurrence.
        return listeners.add(sessionListener);
    }

    public boolean removeListener(SessionListener sessionListener) {
        return listeners.remove(sessionListener);
    }

}
