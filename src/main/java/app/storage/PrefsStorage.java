/*
 * Adapts one SharedPreferences file to PreferenceStore and reserves the key ":data_version" as a
 * marker that this storage has been set up. The constructor records whether the marker was missing
 * (fresh) and then writes it, which StorageFactory uses to run a one-time migration. keys, size
 * and clear2 keep the marker out of the visible data, and byte arrays are stored as Base64
 * strings.
 */
package app.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.HashSet;

public class PrefsStorage implements PreferenceStore {

    public final boolean fresh;
    public final int dataVersion;
    public final SharedPreferences prefs;

    public PrefsStorage(@NonNull SharedPreferences prefs) {

        this.prefs = prefs;
        // fresh is read before the marker is written below, so it reflects the state on disk at
        // construction.
        fresh = !prefs.contains(":data_version");
        dataVersion = this.prefs.getInt(":data_version", 1);
        if (fresh) {
            this.prefs.edit()
                    .putInt(":data_version", 1)
                    .apply();
        }
    }

    @SuppressLint("ApplySharedPref")
    public static void clearLegacyFiles(Context context) {

        // Looks in the app's shared_prefs directory, next to the files directory, for files named
        // storage_*. The .xml ones are emptied through SharedPreferences with a synchronous commit
        // before being deleted, and any delete that fails throws.
        File dir = new File(context.getFilesDir().getParentFile(), "shared_prefs");
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            String name = child.getName();
            if (child.isFile() && name.startsWith("storage_")) {
                if (name.endsWith(".xml")) {
                    String prefName = name.substring(0, name.lastIndexOf('.'));
                    SharedPreferences prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
                    prefs.edit().clear().commit();
                }
                if (!child.delete()) {
                    throw new RuntimeException("unable to delete file");
                }
            }
        }
    }

    @Override
    public void putString(String key, String value) {

        prefs.edit().putString(key, value).apply();
    }

    @Override
    public String getString(String key) {

        return prefs.getString(key, null);
    }

    @Override
    public void remove(String key) {

        prefs.edit().remove(key).apply();
    }

    @Override
    public boolean contains(String key) {

        return prefs.contains(key);
    }

    @Override
    public int size() {

        // One entry is the :data_version marker, so it is not counted.
        return prefs.getAll().size() - 1;
    }

    @Override
    public void putBytes(String key, byte[] value) {

        // NO_WRAP keeps the encoded value on one line, and getBytes decodes with the same flag.
        String strValue = Base64.encodeToString(value, Base64.NO_WRAP);
        prefs.edit().putString(key, strValue).apply();
    }

    @Nullable
    @Override
    public byte[] getBytes(@NonNull String key) {

        String value = prefs.getString(key, null);
        if (value == null) return null;
        return Base64.decode(value, Base64.NO_WRAP);
    }

    @Override
    public Iterable<String> keys() {

        // The key set is copied, so the marker can be taken out without touching the preferences.
        HashSet<String> keys = new HashSet<>(prefs.getAll().keySet());
        keys.remove(":data_version");
        return keys;
    }

    public void clear2() {

        // The marker is rewritten in the same edit, so the file is not seen as fresh on its next
        // open and the migration does not run again.
        prefs.edit()
                .clear()
                .putInt(":data_version", dataVersion)
                .apply();

    }

}
