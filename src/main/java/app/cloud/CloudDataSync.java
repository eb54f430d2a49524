package app.cloud;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.request.task.TaskResult;
import app.ui.merge.DataMerger;
import app.ui.merge.MergeMode;

/**
 * Stand-in for the sync of one document (stored under its key) with the user's cloud account, a
 * sign-in service this app doesn't have: with no account there is no remote document, so a sync
 * or fetch hands back no data and ends successfully. Subclasses turn the document into data and
 * back.
 */
public abstract class CloudDataSync {

    /**
     * Told of the merged data (onData) and then of the outcome (onResult).
     */
    public interface SyncCallback {
        void onData(@Nullable Object data);

        void onResult(TaskResult result);
    }

    public final DataMerger merger;
    public final String key;

    public CloudDataSync(@NonNull DataMerger merger, @NonNull String key) {
        this.merger = merger;
        this.key = key;
    }

    @Nullable
    public abstract String serializeProfiles(@Nullable Object data);

    @Nullable
    public abstract Object parseProfiles(@Nullable String document);

    /**
     * Merges the local data with the remote document and writes the result back.
     */
    public void sync(@Nullable Object localData, @NonNull SyncCallback callback, @NonNull MergeMode mode) {
        callback.onResult(new TaskResult(TaskResult.Status.NONE, null));
    }

    /**
     * Reads the remote document and merges it with the local data.
     */
    public void fetch(@Nullable Object localData, @NonNull SyncCallback callback, @Nullable Object baseData, @NonNull MergeMode mode) {
        callback.onResult(new TaskResult(TaskResult.Status.NONE, null));
    }
}
