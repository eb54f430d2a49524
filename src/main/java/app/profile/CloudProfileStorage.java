/*
 * Keeps the signed-in user's profile list and current selection in memory, publishes both through
 * LiveData, and pushes or pulls them through ProfilesSync. An AuthListener added to
 * CloudAuth.listeners drives the enabled flag: a login starts a fetch whose ProfilesListener
 * replaces the list, and a logout empties the list and the selection. Each mutation builds a new
 * list, publishes it with setProfiles, re-resolves the selection where needed, then syncs with
 * TAKE_OURS, while sync() pulls with TAKE_THEIRS. The public mutators and the sync callbacks
 * synchronize on this instance, so the list, the selection and pendingProfile change under one
 * lock.
 */
package app.profile;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.cloud.CloudAuth;
import app.cloud.CloudDataSync;
import app.cloud.login.CloudUser;
import app.cloud.login.LoginStateListener;
import app.request.task.TaskResult;
import app.ui.live.EventSource;
import app.ui.live.SingleLiveEvent;
import app.ui.merge.MergeMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Repository handling all Profile related CRUD actions.
 */
public class CloudProfileStorage implements ProfileStorage {

    /**
     * Receives sync failures reported by ProfilesListener.onResult.
     */
    public final SingleLiveEvent<TaskResult> syncErrors = new SingleLiveEvent<>();
    public final MutableLiveData<List<Profile>> profilesLive = new MutableLiveData<>();
    public final MutableLiveData<Profile> selectedLive = new MutableLiveData<>();
    public final MutableLiveData<Boolean> enabledLive = new MutableLiveData<>(false);
    public final ProfilesSync syncer;

    /**
     * True while CloudAuth reports a signed-in user. While it is false, save, select and remove
     * return early, and sync() only posts false.
     */
    public boolean enabled;
    public @NonNull
    List<Profile> profiles = new ArrayList<>();
    public @Nullable
    Profile selectedProfile;
    /**
     * Holds the last profile removed by removeProfile so that restorePending can put it back. It
     * is cleared at the start of every removeProfile call and after a restore.
     */
    public @Nullable
    Profile pendingProfile;

    public CloudProfileStorage() {

        syncer = new ProfilesSync();

        // Registering the listener and calling it at once with the current user sets enabled and
        // starts the first fetch before the constructor returns, without waiting for a login
        // change.
        AuthListener listener = new AuthListener();
        if (CloudAuth.listeners == null) {
            CloudAuth.listeners = new LinkedList<>();
        }
        if (!CloudAuth.listeners.contains(listener)) {
            CloudAuth.listeners.add(listener);
            listener.onLoginStateChanged(CloudAuth.getUser(), false);
        }
    }

    @NonNull
    @Override
    public LiveData<List<Profile>> profilesLive() {

        return profilesLive;
    }

    @NonNull
    @Override
    public LiveData<Profile> selectedProfileLive() {

        return selectedLive;
    }

    @NonNull
    @Override
    public LiveData<Boolean> enabledLive() {

        return enabledLive;
    }

    @Override
    public synchronized void saveProfile(@NonNull Profile profile, boolean reportConflicts) {

        if (!enabled) {
            return;
        }

        // An existing profile is found by id, so a changed copy of a stored profile still counts
        // as present. With reportConflicts false such a profile is left as it is, which
        // restorePending relies on.
        int index = indexOfProfile(profile);
        if (index >= 0 && !reportConflicts) {
            return;
        }

        // A fresh list is built instead of editing the one already posted to profilesLive.
        List<Profile> updatedProfiles = new ArrayList<>(profiles);
        if (index < 0) {
            updatedProfiles.add(profile);
        } else {
            updatedProfiles.set(index, profile);
        }
        setProfiles(updatedProfiles);

        // At this point this.profiles is the list that was just set, so the local change is what
        // gets sent, with MergeMode.TAKE_OURS.
        syncer.sync(profiles, new ProfilesListener(), MergeMode.TAKE_OURS);
    }

    @Override
    public synchronized void setSelectedProfile(@Nullable Profile profile) {

        if (!enabled) {
            return;
        }

        // A profile whose id is not in the current list is stored as no selection.
        if (profile != null && indexOfProfile(profile) < 0) {
            profile = null;
        }

        setSelectedInternal(profile);
    }

    @Override
    public synchronized void removeProfile(@NonNull Profile profile) {

        // Cleared first, so an earlier removal can no longer be restored once another removal has
        // been tried, even one that changes nothing.
        pendingProfile = null;

        if (!enabled) {
            return;
        }
        int index = indexOfProfile(profile);
        if (index < 0) {
            return;
        }

        pendingProfile = profile;

        List<Profile> updatedProfiles = new ArrayList<>(profiles);
        updatedProfiles.remove(index);
        setProfiles(updatedProfiles);

        // The selection is looked up again by id, so if the removed profile was selected, the
        // selection becomes null.
        refreshSelection();

        // Sync remote store and update when changed
        syncer.sync(profiles, new ProfilesListener(), MergeMode.TAKE_OURS);
    }

    @Override
    public synchronized boolean hasProfileNamed(CharSequence name) {

        for (Profile p : profiles) {
            if (TextUtils.equals(name, p.name)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean supportsSync() {

        return true;
    }

    @Override
    public EventSource<TaskResult> syncErrors() {

        return syncErrors;
    }

    @Override
    public boolean hasSelected() {

        return selectedProfile != null;
    }

    @Nullable
    @Override
    public Profile getSelected() {

        return selectedProfile;
    }

    @Override
    public synchronized void sync() {

        if (enabled) {
            // enabledLive is posted true while this TAKE_THEIRS pull runs. TakeTheirsListener
            // posts false once the sync reports its result, whether it succeeded or failed.
            enabledLive.postValue(true);
            syncer.sync(profiles, new TakeTheirsListener(), MergeMode.TAKE_THEIRS);
        } else {
            enabledLive.postValue(false);
        }
    }

    @Override
    public void restorePending() {

        Profile pending = pendingProfile;
        if (pending != null) {
            // With reportConflicts false, the profile is re-added only when no profile with its id
            // is in the list now, for example when a sync has already brought it back.
            saveProfile(pending, false);
        }
        pendingProfile = null;
    }

    /**
     * Linear search that compares ids with equals and returns -1 when nothing matches. Example:
     * for a list with ids [a, b, c], a profile with id b gives 1.
     */
    public final int indexOfProfile(@NonNull Profile profile) {

        for (int i = 0; i < profiles.size(); i++) {
            if (profiles.get(i).id.equals(profile.id)) {
                return i;
            }
        }
        return -1;
    }

    public final void setSelectedInternal(@Nullable Profile profile) {

        selectedProfile = profile;
        selectedLive.postValue(profile);
    }

    public final void setProfiles(@Nullable List<Profile> profiles) {

        // A null list, as sent on logout or by a sync with no data, is stored and posted as an
        // empty list, so profiles stays non-null.
        if (profiles == null) {
            profiles = Collections.emptyList();
        }

        this.profiles = profiles;
        profilesLive.postValue(profiles);
    }

    public final void refreshSelection() {

        int index = -1;
        if (selectedProfile != null) {
            index = indexOfProfile(selectedProfile);
        }

        // Selects the instance held in the current list, not the old object, so an updated profile
        // with the same id replaces the stale one.
        setSelectedInternal(index >= 0 ? profiles.get(index) : null);
    }

    public class ProfilesListener implements CloudDataSync.SyncCallback {

        @Override
        public void onData(@Nullable Object newProfiles) {

            synchronized (CloudProfileStorage.this) {
                // The callback delivers an untyped object, which is cast to the profile list
                // produced by ProfilesSync parsing or merging.
                setProfiles((List<Profile>) newProfiles);
                refreshSelection();
            }
        }

        @Override
        public void onResult(TaskResult result) {

            // Only failures are forwarded; a successful result produces no event.
            if (result.isFailure()) {
                syncErrors.pending.set(true);
                syncErrors.liveData.postValue(result);
            }
        }
    }

    public class TakeTheirsListener extends ProfilesListener {

        @Override
        public void onResult(TaskResult result) {

            super.onResult(result);
            enabledLive.postValue(false);
        }
    }

    public class AuthListener implements LoginStateListener {

        @Override
        public void onLoginStateChanged(CloudUser user, boolean forced) {

            synchronized (CloudProfileStorage.this) {
                // Any non-null user counts as logged in.
                enabled = user != null;
                if (enabled) {
                    // The fetch starts from no local data. Its result arrives in
                    // ProfilesListener.onData, which replaces the list and refreshes the
                    // selection.
                    syncer.fetch(null, new ProfilesListener(), null, MergeMode.TAKE_OURS);
                } else {
                    setProfiles(null);
                    setSelectedInternal(null);
                }
            }
        }
    }
}
