package app.request.task.search;

import androidx.annotation.NonNull;

import app.data.model.Trip;
import app.request.task.TaskResult;

import java.util.List;

/**
 * Listener of a train search: its results, an error or a cancellation, then the end of the search.
 * Called on the main thread.
 */
public interface SearchCallback {

    void onResults(@NonNull List<Trip> results);

    void onCancel();

    void onError(TaskResult error);

    void onSearchFinished();

    void onRawData(byte[] data);
}
