/*
 * Keeps the user's profiles and the selected one in shared preferences and mirrors each change
 * into LiveData. The constructor reads both keys once. After that, each change builds a new list
 * and hands it to setProfiles, which serializes it and replaces the unmodifiable profiles
 * reference. refreshSelection then rebinds the selection to the stored object with the same id.
 * Profiles are matched by id only, through indexOfId. removeProfile remembers what it removed so
 * restorePending can save it back, while sync does nothing and enabledLive stays false.
 */
package app.profile;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.request.task.TaskResult;
import app.storage.PrefsStorage;
import app.storage.StorageFactory;
import app.ui.live.EventSource;
import app.ui.live.SingleLiveEvent;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Profiles kept on this device only, in the store "profiles": the serialized profiles as a JSON
 * array under "profiles", the id of the selected one under "selected". There is nothing to sync
 * with.
 */
public class LocalProfileStorage implements ProfileStorage {

    public final ProfileSerializer serializer;
    /**
     * Only handed out by syncErrors; nothing here posts to it, since there is no sync that could
     * fail.
     */
    public final SingleLiveEvent<TaskResult> syncErrors = new SingleLiveEvent<>();
    public final MutableLiveData<List<Profile>> profilesLive = new MutableLiveData<>();
    public final MutableLiveData<Profile> selectedLive = new MutableLiveData<>();
    public final MutableLiveData<Boolean> enabledLive = new MutableLiveData<>(false);
    @NonNull
    public List<Profile> profiles = new ArrayList<>();
    @Nullable
    public Profile selectedProfile;
    @Nullable
    public Profile pendingProfile;

    public LocalProfileStorage(@NonNull ProfileSerializer serializer) {
        this.serializer = serializer;
        SharedPreferences prefs = prefs();
        List<Profile> stored = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(prefs.getString("profiles", "[]"));
            for (int i = 0; i < array.length(); i++) {
                try {
                    stored.add(serializer.parse(array.getString(i)));
                } catch (ProfileSerializer.SerializationException e) {
                    // An entry that can't be read is skipped; the others are kept.
                }
            }
        } catch (JSONException e) {
            // JSON that cannot be read as a whole drops every entry, so the store starts empty
            // rather than half-read.
            stored.clear();
        }
        profiles = Collections.unmodifiableList(stored);
        profilesLive.postValue(profiles);
        String selectedId = prefs.getString("selected", null);
        // A stored id with no matching profile, e.g. selected "c" with ids [a, b], gives -1 and so
        // no selection.
        int index = selectedId == null ? -1 : indexOfId(selectedId);
        selectedProfile = index >= 0 ? profiles.get(index) : null;
        selectedLive.postValue(selectedProfile);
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
        int index = indexOfId(profile.id);
        // A known id with reportConflicts false leaves the stored profile as it is, so
        // restorePending does not overwrite a profile whose id is stored again.
        if (index >= 0 && !reportConflicts) {
            return;
        }
        List<Profile> updated = new ArrayList<>(profiles);
        if (index < 0) {
            updated.add(profile);
        } else {
            updated.set(index, profile);
        }
        setProfiles(updated);
        // The selection may be the profile just replaced; rebinding makes selectedProfile point to
        // the new object.
        refreshSelection();
    }

    @Override
    public synchronized void setSelectedProfile(@Nullable Profile profile) {
        // A profile that is not stored clears the selection.
        if (profile != null && indexOfId(profile.id) < 0) {
            profile = null;
        }
        setSelected(profile);
    }

    @Override
    public synchronized void removeProfile(@NonNull Profile profile) {
        // Cleared first, so a call for an unknown id leaves nothing to restore.
        pendingProfile = null;
        int index = indexOfId(profile.id);
        if (index < 0) {
            return;
        }
        pendingProfile = profile;
        List<Profile> updated = new ArrayList<>(profiles);
        updated.remove(index);
        setProfiles(updated);
        refreshSelection();
    }

    @Override
    public synchronized boolean hasProfileNamed(CharSequence name) {
        for (Profile p : profiles) {
            // Exact, case-sensitive match, unlike the case-insensitive ordering of Profile: "Work"
            // and "work" count as different names.
            if (TextUtils.equals(name, p.name)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean supportsSync() {
        return false;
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
    public void sync() {
    }

    @Override
    public void restorePending() {
        Profile pending = pendingProfile;
        if (pending != null) {
            // With false, the profile is appended at the end only if its id is not stored.
            saveProfile(pending, false);
        }
        pendingProfile = null;
    }

    public final int indexOfId(@NonNull String id) {
        for (int i = 0; i < profiles.size(); i++) {
            // The first profile with the id wins.
            if (profiles.get(i).id.equals(id)) {
                return i;
            }
        }
        return -1;
    }

    public final void setProfiles(@NonNull List<Profile> updated) {
        JSONArray array = new JSONArray();
        for (Profile p : updated) {
            array.put(serializer.serialize(p));
        }
        // apply writes in the background; the in-memory list changes right after, so reads see the
        // new list before it reaches disk.
        prefs().edit().putString("profiles", array.toString()).apply();
        profiles = Collections.unmodifiableList(updated);
        profilesLive.postValue(profiles);
    }

    public final void setSelected(@Nullable Profile profile) {
        selectedProfile = profile;
        // A null value removes the key, which the constructor then reads back as no selection.
        prefs().edit().putString("selected", profile == null ? null : profile.id).apply();
        selectedLive.postValue(profile);
    }

    /**
     * Rebinds the selection to the stored profile with its id, or clears it when none is left.
     */
    public final void refreshSelection() {
        int index = selectedProfile == null ? -1 : indexOfId(selectedProfile.id);
        setSelected(index >= 0 ? profiles.get(index) : null);
    }

    @NonNull
    public static SharedPreferences prefs() {
        return ((PrefsStorage) StorageFactory.getStorage("profiles")).prefs;
    }
}
