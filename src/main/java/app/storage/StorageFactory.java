/*
 * Creates the app's key-value stores from a context that is set once through init. getStorage
 * opens a PrefsStorage backed by SharedPreferences. When that preferences file has no version
 * marker yet, every entry from the legacy RmsStorage of the same name is copied into it.
 * migrationPatterns decides, store by store, which keys are copied as raw bytes instead of as
 * strings.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;

import app.legacy.rms.store.FileUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class StorageFactory {

    /**
     * Keys that match any pattern of their store are copied as bytes, and all other keys go
     * through getString. Example: in "relation_data" the key "STOPRELATION" is copied as bytes,
     * while "settings" is copied as a string.
     */
    public final static Map<String, List<Pattern>> migrationPatterns = new HashMap<String, List<Pattern>>() {
        {
            put("widgetentries", Arrays.asList(Pattern.compile(".*", Pattern.DOTALL)));
            put("widget.nearbydepartures.datastorage", Arrays.asList(
                    Pattern.compile("widget\\.nearbydepartures\\.locations"),
                    Pattern.compile("widget\\.nearbydepartures\\.stationtable\\.\\d+")));
            put("relation_data", Arrays.asList(Pattern.compile(".*RELATION", Pattern.DOTALL)));
        }
    };

    public static Context appContext;

    public static synchronized void init(@NonNull Context context) {

        // Only the first context is kept; later init calls are ignored.
        if (appContext == null) {
            appContext = context;
        }
    }

    public static synchronized StorageSerializer createSerializer() {

        return new ContextSerializer(appContext);
    }

    public static synchronized @NonNull PreferenceStore createRmsStorage(String name) {

        return new DirectRmsStorage(appContext, name);
    }

    public static synchronized @NonNull PreferenceStore getStorage(final String name) {

        return openPrefsStorage(name);
    }

    public static @NonNull
    PrefsStorage openPrefsStorage(String name) {

        SharedPreferences prefs = appContext.getSharedPreferences(
                "storage_" + FileUtils.constructFileName(name),
                Context.MODE_PRIVATE
        );
        PrefsStorage p2 = new PrefsStorage(prefs);

        // fresh is true only when the marker was absent, and the PrefsStorage constructor has
        // already written it, so later opens skip this migration.
        if (p2.fresh) {
            synchronized (StorageFactory.class) {
                PreferenceStore store = new RmsStorage(appContext, name);
                List<Pattern> patterns = migrationPatterns.containsKey(name)
                        ? migrationPatterns.get(name)
                        : Collections.<Pattern>emptyList();

                outer:
                for (String key : store.keys()) {
                    for (Pattern p : patterns) {
                        // matches requires the whole key to fit the pattern, so
                        // "widget.nearbydepartures.stationtable.7x" is copied as a string.
                        if (p.matcher(key).matches()) {
                            p2.putBytes(key, store.getBytes(key));
                            continue outer;
                        }
                    }
                    p2.putString(key, store.getString(key));
                }

                Log.i("Storage", "RMS Map " + name + " sucessfully migrated");
            }
        }

        return p2;
    }
}
