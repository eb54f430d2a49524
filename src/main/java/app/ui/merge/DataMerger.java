package app.ui.merge;

import androidx.annotation.Nullable;

/**
 * Merges synced data: the remote data, the local data, and the local data as it was at the last
 * sync (the common base).
 */
public interface DataMerger {

    @Nullable
    Object merge(@Nullable Object remoteData, @Nullable Object localData, @Nullable Object baseData, boolean preferRemote, MergeMode mode);

    boolean areEqual(@Nullable Object baseData, @Nullable Object localData);
}
