/*
 * Holds the app's cache instances in static fields and creates each one lazily on first request.
 * The location and route stores are also exposed through FilteredDataSource views that share the
 * same underlying instance. The static helpers read or change favorite and visit state through
 * these shared instances. setLocationFavoriteWithMast and syncMainMastFavorite keep a location and
 * its main mast in step as favorites.
 */
package c.a.r.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import app.data.model.Connection;
import app.data.model.DateTime;
import app.request.task.ConnectionListItem;
import app.core.data.request.connection.ConnectionRequest;

import de.talnolor.data.Location;

public class HistoryCaches {
    public static DataSource<Location> locationHistory;
    public static DataSource<Location> markedLocations;
    public static LocationHistory locationStore;
    public static FavoriteConnectionCache routeListStore;
    public static DataSource<ConnectionListItem> routeHistory;
    public static DataSource<ConnectionListItem> routeFavorites;
    public static DataSource<Connection> connectionFavorites;
    public static DataSource<Connection> connectionHistoryView;
    public static ConnectionCache connectionHistory;
    public static ConnectionStore connectionFilterStore;
    public static TalnolorRequestCacheBase routeStore;

    @NonNull
    public static FavoriteConnectionCache getRouteListStore() {
        // Created on the first call and reused afterwards; the other getters follow the same
        // pattern.
        if (routeListStore == null) {
            routeListStore = new FavoriteConnectionCache();
        }
        return routeListStore;
    }

    @NonNull
    public static DataSource<Connection> getConnectionStore() {
        if (connectionHistory == null) {
            connectionHistory = new ConnectionCache(2);
        }

        return connectionHistory;
    }

    @NonNull
    public static ConnectionStore getConnectionFilterStore() {
        if (connectionFilterStore == null) {
            connectionFilterStore = new ConnectionStore();
        }

        return connectionFilterStore;
    }

    @NonNull
    public static DataSource<ConnectionListItem> getRouteStore() {
        if (routeHistory == null) {
            // Route entries come from getRouteHistoryStore but only those TripRequestFilter
            // accepts are exposed.
            routeHistory = new FilteredDataSource<>(getRouteHistoryStore(), TripRequestFilter.INSTANCE);
        }
        return routeHistory;
    }

    @NonNull
    public static DataSource<Location> getFavoriteLocationStore() {
        if (locationHistory == null) {
            // A null filter keeps every location; this view only adds LocationWrapper sorting.
            locationHistory = new FilteredDataSource<>(getLocationStore(), null);
        }

        return locationHistory;
    }

    @NonNull
    @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
    public static LocationHistory getLocationStore() {
        if (locationStore == null) {
            locationStore = new LocationHistory();
        }

        return locationStore;
    }

    @NonNull
    @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
    public static TalnolorRequestCacheBase getRouteHistoryStore() {
        if (routeStore == null) {
            routeStore = new TalnolorRequestCacheBase();
        }
        return routeStore;
    }

    @NonNull
    public static DataSource<Location> getMarkedLocationStore() {
        if (markedLocations == null) {
            // Keeps only entries whose location type equals 1.
            markedLocations = new FilteredDataSource<>(getLocationStore(), entry -> ((Location) entry.getValue()).getType() == 1);
        }
        return markedLocations;
    }

    public static boolean isFavorite(@Nullable Location value) {
        // find returns null for a null location, so a null location is never a favorite.
        CacheEntry<Location> entry = getLocationStore().find(value);
        return entry != null && entry.isFavorite();
    }

    public static boolean isRouteFavorite(@Nullable final ConnectionRequest key) {
        CacheEntry<ConnectionListItem> entry = getRouteHistoryStore().find(key);
        return entry != null && entry.isFavorite();
    }

    public static boolean isConnectionFavorite(@Nullable final Connection connection) {
        CacheEntry<Connection> favoredConnection = ((FilteredDataSource<Connection>) HistoryCaches.getConnectionStore()).find(connection);
        // Any entry found for the connection counts as a favorite, whatever its favorite flag.
        return favoredConnection != null;
    }

    public static boolean isUnmarkedEntry(CacheEntry entry) {
        // Only connection entries can be marked or unmarked. Any other entry is neither.
        return entry instanceof ConnectionEntry && !((ConnectionEntry) entry).isUpdated();
    }

    public static boolean isMarkedEntry(CacheEntry entry) {
        return entry instanceof ConnectionEntry && ((ConnectionEntry) entry).isUpdated();
    }

    public static void recordLocationVisit(@Nullable Location value) {
        getLocationStore().visit(value);
    }

    public static void setLocationFavorite(@Nullable Location value, boolean favorite) {
        getLocationStore().setFavorite(value, favorite);
    }

    public static void setLocationFavoriteWithMast(@Nullable Location value, boolean favorite) {
        if (value == null) {
            return;
        }

        // The main mast is updated before the location itself.
        Location mainMast = value.getMainMast();
        if (mainMast != null) {
            setLocationFavorite(mainMast, favorite);
        }

        setLocationFavorite(value, favorite);
    }

    public static void setRouteFavorite(@Nullable final ConnectionRequest key, boolean favorite) {
        getRouteHistoryStore().setFavorite(key, favorite);
    }

    public static void setConnectionFavorite(@Nullable Connection connection, boolean favorite) {
        getConnectionStore().remove(connection);
        // When favoriting, the selection of the wrapped source is cleared after the removal.
        if (favorite) {
            ((FilteredDataSource<Connection>) HistoryCaches.getConnectionStore()).source.clearSelected();
        }
    }

    public static void addConnection(Connection connection, DateTime lastUpdate) {
        ConnectionCache store = (ConnectionCache) getConnectionStore();
        // The update carries no request, only the connection and its last update time.
        store.updateEntry(new ConnectionStore.ConnectionUpdate(null, connection, lastUpdate));
    }

    public static boolean syncMainMastFavorite(@Nullable Location location) {
        if (location == null) {
            return false;
        }

        Location mainMast = location.getMainMast();
        boolean toMain = isFavorite(location);

        if (mainMast == null) {
            return toMain;
        }

        boolean fromMain = isFavorite(mainMast);

        // When exactly one of the two is a favorite, the other is made a favorite too; favorites
        // are only added here, never cleared. For example, a favorite location with a non-favorite
        // mast makes the mast a favorite.
        if (toMain && !fromMain) {
            setLocationFavorite(mainMast, true);
        } else if (!toMain && fromMain) {
            setLocationFavorite(location, true);
        }

        // saveEntry updates the map at once, so this read already sees the change made above. It
        // returns true whenever either side was a favorite.
        return isFavorite(mainMast);
    }
}
