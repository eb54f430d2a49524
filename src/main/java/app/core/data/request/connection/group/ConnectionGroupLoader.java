package app.core.data.request.connection.group;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.data.request.connection.ConnectionLoader;
import app.core.data.request.connection.ConnectionRequest;
import app.data.model.ConnectionList;

import de.talnolor.data.TalnolorDataTypes.ConnectionSortType;
import de.talnolor.data.request.connection.groups.ConnectionGroupConfiguration;
import de.talnolor.data.request.connection.groups.ConnectionGroupConfigurations;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads a search split into the configured groups: one {@link GroupConnectionLoader} per group,
 * keyed by group id. The base loaders run the searches; each group loader is a base loader.
 */
public class ConnectionGroupLoader {

    /**
     * Hears that a group was added (its loader is then in {@link #groupLoaders}).
     */
    public interface Listener {
        void onGroupAdded(ConnectionGroupConfiguration config);

        void onRawData(byte[] data);

        void onSearchFinished();
    }

    /**
     * The groups' results by group id; callers lock on the cache.
     */
    public static class ResultCache {
        public final Map<String, ConnectionList> results = new HashMap<>();
    }

    public final Context context;
    public final ConnectionRequest request;
    public final ConnectionGroupConfigurations configurations;
    @Nullable
    public final ConnectionSortType sortMode;
    public final ResultCache resultCache = new ResultCache();
    public final List<Listener> listeners = new CopyOnWriteArrayList<>();
    public final Map<String, GroupConnectionLoader> groupLoaders = new LinkedHashMap<>();
    public final Map<String, ConnectionLoader> baseLoaders = new HashMap<>();
    public final List<String> baseLoaderKeys = new ArrayList<>();

    public ConnectionGroupLoader(@NonNull Context context, @NonNull ConnectionRequest request,
                                 @NonNull ConnectionGroupConfigurations configurations,
                                 @Nullable ConnectionSortType sortMode) {
        this.context = context;
        this.request = request;
        this.configurations = configurations;
        this.sortMode = sortMode;
        for (ConnectionGroupConfiguration configuration : configurations.getGroups()) {
            GroupConnectionLoader loader = new GroupConnectionLoader(context, new ConnectionRequest(request), configuration, resultCache);
            groupLoaders.put(configuration.getId(), loader);
            baseLoaders.put(configuration.getId(), loader);
            baseLoaderKeys.add(configuration.getId());
        }
    }

    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void cancel() {
        for (ConnectionLoader loader : baseLoaders.values()) {
            loader.cancel();
        }
    }

    /** Tells the listener that the group has started loading and can be shown. */
    public static void notifyGroupStarted(Listener listener, ConnectionGroupConfiguration configuration) {
        listener.onGroupAdded(configuration);
    }
}
