package app.data.request.task;

import androidx.annotation.Nullable;

import app.core.data.request.connection.SearchCallback;
import app.data.model.Connection;
import app.data.model.ConnectionList;
import app.request.task.TaskResult;

/**
 * A listener of a connection search that hears only how it ends: finished (with its connections,
 * or null when there were none), failed, or cancelled. The search's intermediate steps are ignored.
 */
public abstract class BaseRequest implements SearchCallback {

    public abstract void onRequestFinished(@Nullable SearchMode mode, @Nullable ConnectionList connections);

    public abstract void onFailure(TaskResult result);

    @Override
    public void onResult(SearchMode mode, ConnectionList connections) {
        onRequestFinished(mode, connections);
    }

    @Override
    public void onNoResult(SearchMode mode) {
        onRequestFinished(mode, null);
    }

    @Override
    public void onError(TaskResult result) {
        onFailure(result);
    }

    @Override
    public void onSearchStarted(SearchMode mode) {
    }

    @Override
    public void onConnectionUpdated(Connection connection, ConnectionList connections) {
    }

    @Override
    public void onLoadMoreStarted() {
    }

    @Override
    public void onLoadMoreFinished() {
    }
}
