package app.data.model.feed;

import androidx.annotation.NonNull;

/**
 * A news feed the user is offered push messages for. The context feed is the server-side feed the
 * push registration is bound to; empty once the binding is deleted.
 */
public class FeedSubscription
{
	@NonNull
	public final String id;

	@NonNull
	public String contextFeed = "";

	public FeedSubscription(@NonNull String id)
	{
		this.id = id;
	}

	@NonNull
	public String getContextFeed()
	{
		return contextFeed;
	}

	public void setContextFeed(@NonNull String contextFeed)
	{
		this.contextFeed = contextFeed;
	}
}
