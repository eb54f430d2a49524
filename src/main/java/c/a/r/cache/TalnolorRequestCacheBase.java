package c.a.r.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.request.task.ConnectionListItem;
import app.core.data.request.connection.ConnectionRequest;
import c.a.r.stationtable.StationTableRequest;
import app.main.AppConfigBase;

/**
 * Keys requests by location history keys plus a suffix; only ConnectionRequest and
 * StationTableRequest are supported, other types throw.
 */
public class TalnolorRequestCacheBase extends AbstractCache<ConnectionListItem> {

    public TalnolorRequestCacheBase() {
        // Without an explicit store, entries live only in the favorites preference stores.
        this(new FavoriteStore());
    }

    /**
     * Constructor for underlying stores.
     *
     * @param store underlying store
     */
    public TalnolorRequestCacheBase(KeyValueStorage<ConnectionListItem> store) {
        super(store);
    }

    @Override
    @NonNull
    public SimpleEntry<ConnectionListItem> createEntry(@NonNull ConnectionListItem params, @Nullable CacheEntry<ConnectionListItem> oldEntry) {
        // Stores a copy, so later changes to the caller's request do not reach the cached entry.
        return super.createEntry(copyParams(params), oldEntry);
    }

    @Override
    @NonNull
    public String keyOf(@NonNull ConnectionListItem value) {
        if (value instanceof ConnectionRequest) {
            ConnectionRequest request = (ConnectionRequest) value;
            // A request without from or to gets the empty key, so all such requests share one
            // entry.
            if (request.location == null || request.to == null) {
                return "";
            }
            // Parts are joined by newlines; the describe argument switches with
            // HISTORY_STORE_REQUEST_OPTIONS, so toggling it changes the keys of stored connection
            // requests.
            return request.location.getHistoryKey() + "\n" + request.to.getHistoryKey() + "\n" + request.describe(AppConfigBase.instance.getBoolean("HISTORY_STORE_REQUEST_OPTIONS", true) ? 6607 : 7119);
        } else if (value instanceof StationTableRequest) {
            StationTableRequest request = (StationTableRequest) value;
            // Unlike connection requests, the location is not checked for null here.
            return request.location.getHistoryKey() + "\n" + request.describe(387);
        }
        throw new IllegalArgumentException("TalnolorRequestParams subtype not supported");
    }

    /**
     * Create copy of a request.
     *
     * @param params params which should be copied
     * @return copy of params
     */
    @NonNull
    public ConnectionListItem copyParams(@NonNull ConnectionListItem params) {
        if (params instanceof ConnectionRequest) {
            if (!AppConfigBase.instance.getBoolean("HISTORY_STORE_REQUEST_OPTIONS", true)) {
                // With options not stored, only from, to and via are kept; null is passed as the
                // fourth argument.
                params = new ConnectionRequest(params.location, ((ConnectionRequest) params).to, ((ConnectionRequest) params).via, null);
            } else {
                params = new ConnectionRequest((ConnectionRequest) params);
            }
        } else if (params instanceof StationTableRequest) {
            params = new StationTableRequest((StationTableRequest) params);
        } else {
            throw new IllegalArgumentException("TalnolorRequestParams subtype not supported");
        }
        return params;
    }
}
