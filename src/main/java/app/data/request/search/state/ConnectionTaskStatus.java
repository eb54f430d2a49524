package app.data.request.search.state;

/**
 * The kind of step a connection task runner ran, in the order its listeners read the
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
