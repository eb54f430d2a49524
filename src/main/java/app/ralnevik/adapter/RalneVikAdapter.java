/*
 * Shows a grid whose first cell is the current location, when one is set, followed by the
 * take-me-there items and then the favourite locations, and looks up each place's next connection
 * from the current location. Each setter replaces one input and calls searchNextConnections, which
 * cancels running loaders, clears earlier results and starts a new numbered round. Each loader
 * reports through a NextConnectionListener, which posts the first connection to the main looper.
 * The result is dropped there if a newer round has begun, and otherwise stored under the place's
 * name and the grid is rebound.
 */
package app.ralnevik.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import android.os.Handler;
import android.os.Looper;

import c.a.r.cache.CacheEntry;
import app.core.data.request.connection.ConnectionLoader;
import app.core.data.request.connection.ConnectionRequest;
import app.core.data.request.connection.SearchCallback;
import app.data.model.Connection;
import app.data.model.ConnectionList;
import app.hci.util.HciUtilsKt;
import app.request.task.TaskResult;

import de.talnolor.data.Location;
import de.talnolor.data.ralnevik.RalneVikItem;
import de.talnolor.ui.ralnevik.view.RalneVikResultView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The grid of places to go to: the current position first, then the take-me-there items, then
 * the saved favourite locations. Once the current position is known, each place shows its next
 * connection from there.
 */
public class RalneVikAdapter extends RecyclerView.Adapter<RalneVikAdapter.ItemHolder> {

    /**
     * Told about the grid's items.
     */
    public interface RalneVikCallback {
        /**
         * A place of the grid was tapped.
         */
        void onItemSelected(@NonNull RalneVikItem item);
    }

    @NonNull
    public final Context context;
    @Nullable
    public RalneVikCallback callback;
    @Nullable
    public Location currentLocation;
    @NonNull
    public List<RalneVikItem> ralneVikItems = new ArrayList<>();
    @NonNull
    public List<CacheEntry<Location>> favorites = new ArrayList<>();
    /** The next connection from the current position to each place, by the place's name. */
    @NonNull
    public final Map<String, Connection> nextConnections = new HashMap<>();
    /** The searches running for the places. */
    @NonNull
    public final List<ConnectionLoader> searches = new ArrayList<>();
    /**
     * Bound to the main looper, so writes to nextConnections and notifyDataSetChanged from search
     * results run on the main thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Counts the rounds of searches; results of an earlier round are dropped. */
    private int searchRound;

    public RalneVikAdapter(@NonNull Context context) {
        this.context = context;
    }

    public void setCurrentLocation(@Nullable Location location) {
        currentLocation = location;
        // Each setter restarts every search, even when only one list changed.
        searchNextConnections();
    }

    public void setRalneVikItems(@Nullable List<RalneVikItem> items) {
        // The list reference is stored as given, and null becomes an empty list so that
        // getItemCount and getItem need no null checks.
        ralneVikItems = items == null ? new ArrayList<>() : items;
        searchNextConnections();
    }

    public void setFavorites(@Nullable List<CacheEntry<Location>> entries) {
        favorites = entries == null ? new ArrayList<>() : entries;
        searchNextConnections();
    }

    /**
     * Searches the next connection from the current position to each place; with the position not
     * yet known (the stand-in entry), the places show their icons.
     */
    public void searchNextConnections() {
        for (ConnectionLoader search : searches) {
            // Cancels first, so loaders of an earlier input stop before this round's loaders are
            // started.
            search.cancel();
        }
        searches.clear();
        nextConnections.clear();
        searchRound++;
        // Rebinds before the early return, so cleared connections disappear even when no search
        // starts.
        notifyDataSetChanged();
        // A location of type 98 starts no searches, so the cells keep showing their icons.
        if (currentLocation == null || currentLocation.getType() == 98) {
            return;
        }
        // Starts at 1 because, past the return above, currentLocation is non-null and position 0
        // is that location, from which no search is needed.
        for (int i = 1; i < getItemCount(); i++) {
            RalneVikItem item = getItem(i);
            // A search needs a target, and its result can only be stored under a name, so either
            // being null skips the place.
            if (item.getLocation() == null || item.getName() == null) {
                continue;
            }
            ConnectionLoader search = HciUtilsKt.createConnectionLoader(context, new ConnectionRequest(currentLocation, item.getLocation(), null));
            search.addListener(new NextConnectionListener(item.getName()));
            searches.add(search);
            search.start();
        }
    }

    @Override
    public int getItemCount() {
        // For example, with a current location, 3 items and 2 favourites this gives 1 + 3 + 2 = 6.
        return (currentLocation != null ? 1 : 0) + ralneVikItems.size() + favorites.size();
    }

    /**
     * The item at the position; locations are shown as items named after them.
     */
    @NonNull
    public RalneVikItem getItem(int position) {
        if (currentLocation != null) {
            if (position == 0) {
                return new RalneVikItem(currentLocation.getName(), null, currentLocation, -1);
            }
            // Shifts the position past the current-location cell. With 3 items, position 4 becomes
            // 3, which is not below 3, so it maps to favourite 3 - 3 = 0.
            position--;
        }
        if (position < ralneVikItems.size()) {
            return ralneVikItems.get(position);
        }
        // Favourites are wrapped in a new item with no icon key and id -1 on every call, so the
        // same position does not give the same object twice.
        Location location = favorites.get(position - ralneVikItems.size()).getValue();
        return new RalneVikItem(location.getName(), null, location, -1);
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RalneVikResultView view = new RalneVikResultView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        RalneVikItem item = getItem(position);
        // Connections are looked up by name, so places sharing a name show the same connection,
        // and an unnamed place shows none.
        holder.view.setState(new RalneVikResultView.State(item, item.getName() == null ? null : nextConnections.get(item.getName())));
        // The listener captures the item built for this bind, so a tap reports the item the cell
        // currently shows.
        holder.view.setOnClickListener(v -> {
            if (callback != null) {
                callback.onItemSelected(item);
            }
        });
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        @NonNull
        public final RalneVikResultView view;

        public ItemHolder(@NonNull RalneVikResultView view) {
            super(view);
            this.view = view;
        }
    }

    /**
     * Keeps the first connection found for a place and shows it.
     */
    public class NextConnectionListener implements SearchCallback {
        @NonNull
        public final String name;
        /**
         * Initialised when the listener is constructed inside searchNextConnections, after the
         * increment, so it holds the round the search belongs to.
         */
        private final int round = searchRound;

        public NextConnectionListener(@NonNull String name) {
            this.name = name;
        }

        @Override
        public void onResult(SearchMode mode, ConnectionList connections) {
            // Only the first connection of a non-empty list is kept, and every other callback
            // leaves the cell unchanged.
            if (connections.getConnectionCount() > 0) {
                Connection next = connections.getConnection(0);
                mainHandler.post(() -> {
                    // Checked on the main thread, so a result posted before a later round started
                    // is still dropped if it runs after that round began.
                    if (round != searchRound) {
                        return;
                    }
                    nextConnections.put(name, next);
                    notifyDataSetChanged();
                });
            }
        }

        @Override
        public void onSearchStarted(SearchMode mode) {
        }

        @Override
        public void onNoResult(SearchMode mode) {
        }

        @Override
        public void onConnectionUpdated(Connection connection, ConnectionList connections) {
        }

        @Override
        public void onLoadMoreStarted() {
        }

        @Override
        public void onLoadMoreFinished() {
        }

        @Override
        public void onError(TaskResult result) {
        }

        @Override
        public void onCancel() {
        }
    }
}
