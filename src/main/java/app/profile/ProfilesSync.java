/*
 * Ties profile lists to CloudDataSync under the key "hfsMobilityProfiles". serializeProfiles and
 * parseProfiles convert a whole list to and from a versioned JSON document with ProfileParser, and
 * ProfilesMergeStrategy reconciles the remote and local lists. Merging and comparison work on maps
 * keyed by profile id and hand per-entry decisions to MapMerger with ProfileEquality.
 */
package app.profile;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.cloud.CloudDataSync;
import app.hci.task.AppUtils;
import app.ui.merge.DataMerger;
import app.ui.merge.EqualityChecker;
import app.ui.merge.MapMerger;
import app.ui.merge.MergeMode;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfilesSync extends CloudDataSync {

    public final ProfileParser converter = new ProfileParser();

    public ProfilesSync() {

        super(new ProfilesMergeStrategy(), "hfsMobilityProfiles");
    }

    @Override
    public @Nullable String serializeProfiles(@Nullable Object o1) {

        // The base class passes data untyped; here it is the profile list, and a null list yields
        // null instead of an empty document.
        List<Profile> profiles = (List<Profile>) o1;
        String value = null;
        if (profiles != null) {
            final ProfileParser converter = this.converter;
            JsonObject root = new JsonObject();
            // The written version is "3.0", the highest major version that parseProfiles accepts.
            JsonElement version = new com.google.gson.JsonPrimitive("3.0");
            root.add("dataVersion", version);
            JsonArray array = new JsonArray();
            for (Profile p : profiles) {
                JsonObject json = converter.toJson(p);
                array.add(json);
            }
            root.add("profiles", array);

            value = root.toString();
        }
        return value;
    }

    @Override
    public @Nullable Object parseProfiles(@Nullable String json) {

        List<Profile> profiles = null;
        try {
            if (json != null) {
                final ProfileParser converter = this.converter;
                JsonObject text;
                profiles = new ArrayList<>();
                text = new JsonParser().parse(json).getAsJsonObject();
                // The version is stored as a string, and parseDataVersion takes its major number.
                // Anything above 3 is rejected, so "3.0" and "2.1" pass while "4.0" throws.
                String dataVersion = text.getAsJsonPrimitive("dataVersion").getAsString();
                int parsedVersion = converter.parseDataVersion(dataVersion);
                if (parsedVersion > 3) {
                    throw new ProfileSerializer.SerializationException("Unknown data version from server: " + dataVersion, null);
                }
                // A missing profiles array or an entry that is not an object throws, and the catch
                // below turns that into a SerializationException.
                for (final JsonElement profileJson : text.getAsJsonArray("profiles")) {
                    Profile parsedProfile = converter.toProfile(profileJson.getAsJsonObject());
                    profiles.add(parsedProfile);
                }
            }
        } catch (ProfileSerializer.SerializationException e) {
            // A SerializationException is rethrown unchanged, so the version message is not
            // rewrapped as a generic parse error.
            throw e;
        } catch (Exception e) {
            throw new ProfileSerializer.SerializationException("Parse error", e);
        }

        return profiles;
    }

    public static class ProfilesMergeStrategy implements DataMerger {

        @Nullable
        @Override
        public Object merge(@Nullable Object remoteData, @Nullable Object localData1, @Nullable Object localData2, boolean preferRemote, MergeMode equality) {

            // The three inputs are the remote list, the local list and a copied local list. In
            // toMap, null lists become empty maps.
            List<Profile> remoteProfiles = (List<Profile>) remoteData;
            List<Profile> localProfiles = (List<Profile>) localData1;
            List<Profile> copiedLocalProfiles = (List<Profile>) localData2;

            Map<String, Profile> remoteMap = toMap(remoteProfiles);
            Map<String, Profile> localMap = toMap(localProfiles);
            Map<String, Profile> copiedLocalMap = toMap(copiedLocalProfiles);
            Map<String, Profile> mergedMap =
                    new MapMerger<String, Profile>
                            (new ProfileEquality())
                            .merge(remoteMap, localMap, copiedLocalMap, preferRemote, equality);

            List<Profile> mergedProfiles;
            // Merged values are sorted by Profile's natural order and returned read-only. A null
            // merge result becomes an empty list, so callers get a list either way.
            if (mergedMap != null) {
                ArrayList<Profile> temp = new ArrayList<>(mergedMap.values());
                Collections.sort(temp);
                mergedProfiles = Collections.unmodifiableList(temp);
            } else {
                mergedProfiles = Collections.emptyList();
            }
            return mergedProfiles;
        }

        @Override
        public boolean areEqual(@Nullable Object copiedLocalData, @Nullable Object localData) {

            List<Profile> copiedLocalProfiles = (List<Profile>) copiedLocalData;
            List<Profile> localProfiles = (List<Profile>) localData;

            Map<String, Profile> copiedLocalMap = toMap(copiedLocalProfiles);
            Map<String, Profile> localMap = toMap(localProfiles);

            // Compares maps keyed by id, so the order of the lists does not affect equality.
            return new MapMerger<String, Profile>(new ProfileEquality()).areEqual(copiedLocalMap, localMap);
        }

        public final @NonNull
        Map<String, Profile> toMap(@Nullable List<Profile> profiles) {

            HashMap<String, Profile> profileMap = new HashMap<>();
            if (profiles != null) {
                for (Profile profile : profiles) {
                    // Duplicate ids collapse to the last profile with that id in the list.
                    profileMap.put(profile.id, profile);
                }
            }

            return profileMap;
        }
    }

    public static class ProfileEquality extends EqualityChecker {

        @Override
        public boolean areEqual(@Nullable Object profileA, @Nullable Object profileB) {

            // Per-profile equality is decided by AppUtils.areProfilesEqual.
            return AppUtils.areProfilesEqual((Profile) profileA, (Profile) profileB);
        }
    }
}
