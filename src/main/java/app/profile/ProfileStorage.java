package app.profile;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import app.request.task.TaskResult;
import app.ui.live.EventSource;

import java.util.List;

/**
 * The user's profiles and the selected one, kept on this device (LocalProfileStorage) or in the
 * cloud (CloudProfileStorage).
 */
public interface ProfileStorage {

    @NonNull
    LiveData<List<Profile>> profilesLive();

    @NonNull
    LiveData<Profile> selectedProfileLive();

    /**
     * True while a sync runs.
     */
    @NonNull
    LiveData<Boolean> enabledLive();

    /**
     * Adds a profile with a new id; one with a known id replaces the stored one only when
     * reportConflicts is true.
     */
    void saveProfile(@NonNull Profile profile, boolean reportConflicts);

    void setSelectedProfile(@Nullable Profile profile);

    /**
     * Removes the profile; restorePending brings the last removed one back.
     */
    void removeProfile(@NonNull Profile profile);

    boolean hasProfileNamed(CharSequence name);

    boolean supportsSync();

    EventSource<TaskResult> syncErrors();

    boolean hasSelected();

    @Nullable
    Profile getSelected();

    void sync();

    void restorePending();
}
