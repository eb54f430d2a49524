package app.core.data.request.connection;

import app.data.model.Connection;
import app.data.model.ConnectionList;
import app.request.task.TaskResult;

/**
 * Listener of a connection search: its start, its connections (also after paging earlier or later
 * and after a single connection was refreshed), no result, an error or a cancellation.
 */
public interface SearchCallback {

    /**
     * The kinds of search, in the order ConnectionOverviewFragment's result switch expects: two
     * that replace the list, one whose results it ignores, the earlier and later pages, and the
     * first and last connections.
     */
    enum SearchMode {
        SEARCH,
        REFRESH,
        UPDATE,
        SCROLL_UP,
        SCROLL_DOWN,
        FIRST,
        LAST
    }

    void onSearchStarted(SearchMode mode);

    void onResult(SearchMode mode, ConnectionList connections);

    void onNoResult(SearchMode mode);

    void onConnectionUpdated(Connection connection, ConnectionList connections);

    void onLoadMoreStarted();

    void onLoadMoreFinished();

    void onError(TaskResult result);

    void onCancel();
}
