package app.core.data.request.connection;

import android.app.Activity;

import androidx.annotation.NonNull;

import app.request.task.ConnectionListItem;
import app.request.task.StoredState;
import app.util.HafasUtils;

import kotlin.jvm.functions.Function1;

/**
 * The shared trip request of the planner, stored under this holder's key after every update.
 */
public final class RequestParamsHolder extends StoredState<ConnectionRequest>
{
	/**
	 * Static fields initialise in source order, so this instance is built with an empty request
	 * before the static block below restores the stored one.
	 */
	public static final RequestParamsHolder instance = new RequestParamsHolder();

	static
	{
		String stored = instance.storage.getString(instance.keyPrefix);
		if (stored != null)
		{
			instance.update(ConnectionListItem.deserialize(ConnectionRequest.class, stored));
		}
	}

	public RequestParamsHolder()
	{
		super(new ConnectionRequest(null, null, null), CopyRequest.INSTANCE, "ConnectionRequest");
	}

	/**
	 * @return A copy of the shared request, to change and store back with {@link #setRequest}.
	 */
	@NonNull
	public static ConnectionRequest getRequest()
	{
		return new ConnectionRequest(instance.value);
	}

	public static void setRequest(@NonNull ConnectionRequest request)
	{
		instance.update(request);
	}

	/**
	 * Fills the start, target and time that a search request lacks from the shared request.
	 */
	public static void applyDefaults(@NonNull ConnectionRequest request)
	{
		ConnectionRequest shared = instance.value;
		if (request.location == null)
		{
			request.location = shared.location;
		}
		if (request.to == null)
		{
			request.to = shared.to;
		}
		if (request.time == null)
		{
			request.setTime(shared.time, false);
		}
	}

	/**
	 * Replaces the shared request by a new one that starts at the current position.
	 */
	public static void reset(@NonNull Activity activity)
	{
		instance.update(new ConnectionRequest(HafasUtils.createCurrentPositionLocation(activity), null, null));
	}

	@Override
	public void persist(ConnectionRequest request)
	{
		storage.putString(keyPrefix, request.serialize());
	}

	/**
	 * Copies through a serialize and parse round trip, so the copy holds only what the serialized
	 * form carries.
	 */
	public static final class CopyRequest implements Function1<ConnectionRequest, ConnectionRequest>
	{
		public static final CopyRequest INSTANCE = new CopyRequest();

		@Override
		public ConnectionRequest invoke(ConnectionRequest request)
		{
			return new ConnectionRequest(request);
		}
	}
}
