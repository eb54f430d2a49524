package app.ui.live;

import android.content.SharedPreferences;

import androidx.lifecycle.MutableLiveData;

/**
 * Live data to manage shared preferences.
 * Enables edition of a live data as if it was the preference value, e.g., using setValue().
 */
public class PreferenceLiveData<T> extends MutableLiveData<T> implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Reads and writes the stored preference. accessor must be set before the live data becomes
     * active or receives setValue.
     */
    public interface Accessor<T> {

        T read(PreferenceLiveData<T> liveData);
        void write(PreferenceLiveData<T> liveData, T value);
    }

    public SharedPreferences preferences;
    public String key;
    public Accessor<T> accessor;
    public T defaultValue;
    public boolean active;

    public PreferenceLiveData(SharedPreferences preferences, String key, T defaultValue) {
        this.preferences = preferences;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public static PreferenceLiveData<Boolean> ofBoolean(SharedPreferences preferences, String key, boolean defaultValue) {
        PreferenceLiveData<Boolean> liveData = new PreferenceLiveData<>(preferences, key, defaultValue);
        Accessor<Boolean> accessor = new Accessor<Boolean>() {
            @Override
            public Boolean read(PreferenceLiveData<Boolean> liveData) {
                return liveData.preferences.getBoolean(liveData.key, liveData.defaultValue);
            }

            @Override
            public void write(PreferenceLiveData<Boolean> liveData, Boolean value) {
                boolean b = value != null ? value : liveData.defaultValue;
                liveData.preferences.edit().putBoolean(liveData.key, b).apply();
            }
        };
        liveData.accessor = accessor;
        // postValue may be called from any thread, unlike this class's setValue, which would also
        // write the preference back.
        liveData.postValue(accessor.read(liveData));
        return liveData;
    }

    @Override
    public synchronized void onActive() {
        active = true; // while active, value updates arrive through the preference change listener
        // The stored value is reloaded on activation because changes made while inactive were not
        // observed.
        super.setValue(accessor.read(this));
        preferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public synchronized void onInactive() {
        active = false; // while inactive, setValue() also updates the live data value directly
        preferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences shardPreferences, String key) {
        // Only changes to this key, or a clear of the preferences (null key), update the value. It
        // is read back through the accessor, so it matches what was stored.
        if (key == null || key.equals(this.key)) {
            super.setValue(accessor.read(this));
        }
    }

    @Override
    public synchronized void setValue(T value) {
        // The preference is always written. While active, the change listener delivers the new
        // value, so it is only set directly while inactive.
        accessor.write(this, value);
        if (!active) {
            super.setValue(value);
        }
    }
}
