/*
 * Keeps an in-memory list of items mirrored to key-value storage under keys "0", "1", … in list
 * order, and republishes an unmodifiable copy through LiveData after each reload or write. Every
 * public method that touches the list is synchronized on the single instance, and each change goes
 * memory first, then icon, then storage, then publish. A new item is refused once MAX_ITEM_COUNT
 * items exist, while replacing one is always allowed.
 */
package de.talnolor.data.ralnevik;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.icons.IconStore;
import app.storage.PreferenceStore;
import app.storage.StorageFactory;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.talnolor.data.Location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * The stored "take me there" items, in their order (the first is home). Items are kept in the
 * "ralnevik" storage, one JSON entry per position; their own pictures are kept by the IconStore.
 */
public class RalneVikStore {

    /**
     * At most this many items can be stored.
     */
    public static final int MAX_ITEM_COUNT = 5;

    /**
     * Created lazily by getInstance; its constructor reads storage at once.
     */
    private static RalneVikStore instance;

    @NonNull
    private final PreferenceStore storage;
    @NonNull
    private final IconStore iconStore;
    @NonNull
    private final List<RalneVikItem> items = new ArrayList<>();
    @NonNull
    private final MutableLiveData<List<RalneVikItem>> allLive = new MutableLiveData<>();

    public static synchronized RalneVikStore getInstance() {
        if (instance == null) {
            instance = new RalneVikStore();
        }
        return instance;
    }

    private RalneVikStore() {
        storage = StorageFactory.getStorage("ralnevik");
        iconStore = new IconStore(StorageFactory.appContext);
        reload();
    }

    /**
     * Reads the items again from storage.
     */
    public synchronized void reload() {
        items.clear();
        // Reads keys from "0" upward and stops at the first missing key, so a gap ends the list;
        // an unreadable entry is skipped but reading goes on past it.
        for (int i = 0; storage.contains(String.valueOf(i)); i++) {
            RalneVikItem item = readItem(storage.getString(String.valueOf(i)));
            if (item != null) {
                items.add(item);
            }
        }
        publish();
    }

    @NonNull
    public synchronized List<RalneVikItem> getAll() {
        // A copy, so callers cannot change the stored order or size.
        return new ArrayList<>(items);
    }

    @NonNull
    public LiveData<List<RalneVikItem>> getAllLive() {
        return allLive;
    }

    public synchronized int getItemCount() {
        return items.size();
    }

    public int getMaxItemCount() {
        return MAX_ITEM_COUNT;
    }

    @Nullable
    public synchronized RalneVikItem getItem(int index) {
        // Out of range, including on an empty store, gives null instead of throwing.
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    @Nullable
    public synchronized RalneVikItem getItem(@Nullable String name) {
        // First match wins; a null name matches an item whose name is null.
        for (RalneVikItem item : items) {
            if (Objects.equals(item.getName(), name)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Stores the item in place of the one named replacedName, or adds it at the end when there is
     * no such item. A new item gets the next free id.
     */
    public synchronized void saveItem(@Nullable String replacedName, @NonNull RalneVikItem item) {
        // A null replacedName, or a name no item has, always takes the adding path.
        RalneVikItem replaced = replacedName == null ? null : getItem(replacedName);
        if (replaced != null) {
            // Keeps the replaced item's id, so its stored icon stays linked, and set keeps its
            // position.
            item.setId(replaced.getId());
            items.set(items.indexOf(replaced), item);
        } else {
            if (items.size() >= MAX_ITEM_COUNT) {
                throw new IllegalArgumentException("Maximum item count reached");
            }
            // Example: ids 0 and 2 are in use and the item has -1 or 2; nextId gives 3.
            if (item.getId() < 0 || idInUse(item.getId())) {
                item.setId(nextId());
            }
            items.add(item);
        }
        // Saves the icon before the JSON entries, which hold no bitmap.
        iconStore.saveIcon(item);
        write();
    }

    public synchronized void deleteItem(@Nullable String name) {
        RalneVikItem item = getItem(name);
        if (item != null) {
            items.remove(item);
            // Rewriting reindexes the remaining items, closing the gap left by the removed one.
            write();
        }
    }

    private boolean idInUse(int id) {
        for (RalneVikItem item : items) {
            if (item.getId() == id) {
                return true;
            }
        }
        return false;
    }

    private int nextId() {
        // Starting at -1 makes the first id 0 when the list is empty.
        int max = -1;
        for (RalneVikItem item : items) {
            max = Math.max(max, item.getId());
        }
        return max + 1;
    }

    private void write() {
        int i = 0;
        for (RalneVikItem item : items) {
            storage.putString(String.valueOf(i++), writeItem(item));
        }
        // Removes leftover keys past the new end; for example, after a delete from three items,
        // keys 0 and 1 are rewritten and key 2 is removed.
        while (storage.contains(String.valueOf(i))) {
            storage.remove(String.valueOf(i++));
        }
        publish();
    }

    private void publish() {
        List<RalneVikItem> copy = Collections.unmodifiableList(new ArrayList<>(items));
        // setValue is allowed only on the main thread; from any other thread the value is posted
        // and delivered later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            allLive.setValue(copy);
        } else {
            allLive.postValue(copy);
        }
    }

    @NonNull
    private String writeItem(@NonNull RalneVikItem item) {
        JsonObject json = new JsonObject();
        json.addProperty("id", item.getId());
        json.addProperty("name", item.getName());
        json.addProperty("iconKey", item.getIconKey());
        json.addProperty("initials", item.getInitials());
        // The location is nested as its own JSON string form, or JSON null when missing.
        json.addProperty("location", item.getLocation() == null ? null : item.getLocation().getLocationAsString());
        return json.toString();
    }

    @Nullable
    private RalneVikItem readItem(@Nullable String text) {
        if (text == null) {
            return null;
        }
        try {
            // Any malformed text, or a missing id, throws a RuntimeException here and the entry is
            // skipped.
            JsonObject json = JsonParser.parseString(text).getAsJsonObject();
            RalneVikItem item = new RalneVikItem(string(json, "name"), string(json, "iconKey"),
                    Location.createLocation(string(json, "location")), json.get("id").getAsInt());
            item.setInitials(string(json, "initials"));
            item.setBitmap(iconStore.loadIcon(item.getId()));
            return item;
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Nullable
    private static String string(@NonNull JsonObject json, @NonNull String key) {
        // An absent key or an explicit JSON null both give null.
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : null;
    }
}
