package app.data.request.search.state;

import app.data.request.search.ConnectionTaskRunner;

/**
 * The kind of step a {@link ConnectionTaskRunner} ran, in the order its listeners read the
 * ordinals: a new search, a refresh of the whole set, a refresh of one connection, later
 * connections appended, earlier connections prepended.
 */
public enum ConnectionTaskStatus
{
	SEARCH,
	REFRESH,
	UPDATE,
	LATER_LOADED,
	EARLIER_LOADED
}
