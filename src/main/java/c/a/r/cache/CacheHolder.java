package c.a.r.cache;

import androidx.annotation.NonNull;

import app.request.task.ConnectionListItem;

/**
 * Utility class for easier access to all cache types.
 */
public class CacheHolder {

    /**
     * Created lazily on the first getter call; both filtered views share this single request
     * cache.
     */
    public static TalnolorRequestCache requestCache;
    public static DataSource<ConnectionListItem> tripCache, otherCache;

    /**
     * Get the cache for all requests.
     *
     * @return request cache
     */
    @NonNull
    public static TalnolorRequestCache getRequestCache() {
        if (requestCache == null) {
            requestCache = new TalnolorRequestCache();
        }
        return requestCache;
    }

    /**
     * Cache view which contains only connection requests.
     *
     * @return all entries
     */
    public static DataSource<ConnectionListItem> getTripCache() {
        if (tripCache == null) {
            // View over the shared request cache with only ConnectionRequest entries.
            tripCache = new FilteredDataSource<>(getRequestCache(), TripRequestFilter.INSTANCE);
        }
        return tripCache;
    }

    /**
     * Returns null when no entry matches the request.
     */
    public static RouteEntry getCached(ConnectionListItem params) {
        return getRequestCache().find(params);
    }

    public static DataSource<ConnectionListItem> getOtherCache() {
        if (otherCache == null) {
            // View over the shared request cache with only StationTableRequest entries.
            otherCache = new FilteredDataSource<>(getRequestCache(), OtherRequestFilter.INSTANCE);
        }
        return otherCache;
    }
}
