package app.core.data.history;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.data.request.connection.ConnectionRequest;

import c.a.r.cache.HistoryCaches;

import de.talnolor.data.Location;

/**
 * Records what the user searched for in the shared history caches: the request among the recent
 * searches and each of its places among the recent locations.
 */
public final class SearchHistory
{
	private static SearchHistory instance;

	private SearchHistory()
	{
	}

	@NonNull
	public static synchronized SearchHistory getInstance()
	{
		if (instance == null) {
			instance = new SearchHistory();
		}
		return instance;
	}

	public void addRequest(@NonNull ConnectionRequest request)
	{
		HistoryCaches.getRouteHistoryStore().visit(request);
	}

	public static void addLocation(@Nullable Location location)
	{
		HistoryCaches.recordLocationVisit(location);
	}
}
