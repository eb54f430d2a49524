package app.data.model.feed;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.storage.PreferenceStore;
import app.storage.StorageFactory;

/**
 * The stored feed subscriptions: the context feed of each, keyed by the subscription's id in the
 * "feedsubscriptions" storage.
 */
public class OptionHandlerMapType
{
	@NonNull
	public final PreferenceStore storage;

	public OptionHandlerMapType(@Nullable Context context)
	{
		this.storage = StorageFactory.getStorage("feedsubscriptions");
	}

	/**
	 * Stores the subscription's current context feed, replacing what was stored for its id.
	 */
	public synchronized void update(@NonNull FeedSubscription subscription)
	{
		storage.putString(subscription.id, subscription.getContextFeed());
	}
}
