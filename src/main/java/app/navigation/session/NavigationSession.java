package app.navigation.session;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.data.request.connection.ConnectionRequest;
import app.data.model.Connection;
import app.ui.BaseFragment;

import c.a.r.cache.HistoryCaches;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's one navigation along a connection. Starting it stores the connection in the route
 * list, so screens can tell that the shown connection is the one navigated; listeners hear of each
 * change.
 */
public class NavigationSession {

    private static NavigationSession instance;

    public final Context context;
    public final List<NavigationListener> listeners = new CopyOnWriteArrayList<>();
    /** True from start until stop. */
    public volatile boolean navigating;
    @Nullable
    public Connection connection;
    @Nullable
    public ConnectionRequest request;

    private NavigationSession(@NonNull Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized NavigationSession getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new NavigationSession(context);
        }
        return instance;
    }

    public void addListener(NavigationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(NavigationListener listener) {
        listeners.remove(listener);
    }

    /**
     * Navigates along the connection; the source screen is the one the navigation was started
     * from. A running navigation is replaced.
     */
    public void start(@NonNull Connection connection, @Nullable ConnectionRequest request, @Nullable BaseFragment source) {
        boolean replaced = this.connection != null && this.connection != connection;
        this.connection = connection;
        this.request = request;
        HistoryCaches.getRouteListStore().addAll(Collections.singletonList(connection));
        navigating = true;
        for (NavigationListener listener : listeners) {
            if (replaced) {
                listener.onSetChanged(1, 1);
            }
            listener.onChange(OptionHandlerMapType.STARTED);
        }
    }

    /**
     * Ends the navigation; its connection stays in the route list.
     */
    public void stop() {
        if (!navigating) {
            return;
        }
        navigating = false;
        for (NavigationListener listener : listeners) {
            listener.onChange(OptionHandlerMapType.STOPPED);
        }
    }
}
