/*
 * Keeps each news channel as one JSON string in the "news" PreferenceStore under the channel's id:
 * its title and, per entry, id, title, description, link, published and read. load turns a string
 * back into a NewsChannel and write does the reverse; save and saveChannel load the stored
 * channel, change read flags and write it back. The public methods are synchronized on the
 * instance, so these read-modify-write steps do not interleave among callers of one NewsStorage.
 */
package app.core.data.news;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.storage.PreferenceStore;
import app.storage.StorageFactory;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The news channels and the read state of their entries, one JSON entry per channel in the
 * "news" storage, keyed by the channel's id (its address).
 */
public class NewsStorage {

    @NonNull
    public final PreferenceStore storage;

    public NewsStorage(@Nullable Context context) {
        this.storage = StorageFactory.getStorage("news");
    }

    /**
     * Whether the channel with this id is stored; with null, whether any channel is.
     */
    public synchronized boolean hasFeed(@Nullable String id) {
        // With a null id, the existence of a first key tells whether anything is stored at all.
        return id == null ? storage.keys().iterator().hasNext() : storage.contains(id);
    }

    @NonNull
    public synchronized List<NewsChannel> getChannels() {
        List<NewsChannel> channels = new ArrayList<>();
        for (String key : storage.keys()) {
            // Entries that cannot be parsed are skipped instead of failing the whole list.
            NewsChannel channel = load(key);
            if (channel != null) {
                channels.add(channel);
            }
        }
        return channels;
    }

    @Nullable
    public synchronized NewsChannel load(@NonNull String id) {
        String text = storage.getString(id);
        if (text == null) {
            return null;
        }
        try {
            // Malformed JSON, a missing field (get returns null and the call on it throws) or a
            // value of the wrong type all end in a RuntimeException, which makes the channel read
            // as absent.
            JsonObject json = JsonParser.parseString(text).getAsJsonObject();
            NewsChannel channel = new NewsChannel(id);
            channel.title = json.get("title").getAsString();
            for (JsonElement element : json.getAsJsonArray("items")) {
                JsonObject o = element.getAsJsonObject();
                NewsItem item = new NewsItem();
                item.channel = channel;
                item.id = o.get("id").getAsString();
                item.title = o.get("title").getAsString();
                item.description = o.get("description").getAsString();
                item.link = o.get("link").getAsString();
                item.published = o.get("published").getAsLong();
                item.readFlag = o.get("read").getAsBoolean();
                // Right after loading, the state to store equals the stored one, so isSaved is
                // true for every item.
                item.savedFlag = item.readFlag;
                channel.items.add(item);
            }
            return channel;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Stores the item's read state in its channel.
     */
    public synchronized void save(@NonNull NewsItem item) {
        if (item.channel == null) {
            return;
        }
        // The channel is read fresh, so only read flags change; every stored entry with this id
        // takes the item's savedFlag. An item whose channel is not stored is ignored.
        NewsChannel stored = load(item.channel.id);
        if (stored == null) {
            return;
        }
        for (NewsItem storedItem : stored.items) {
            if (storedItem.id.equals(item.id)) {
                storedItem.readFlag = item.savedFlag;
            }
        }
        write(stored);
    }

    /**
     * Stores a freshly loaded channel; entries already stored keep their read state.
     */
    public synchronized void saveChannel(@NonNull NewsChannel channel) {
        // Example: stored a (read) and b (unread), fresh feed b and c: b is stored unread, c keeps
        // the flags it was loaded with, and a is dropped because the fresh channel replaces the
        // stored one.
        NewsChannel old = load(channel.id);
        if (old != null) {
            Map<String, Boolean> read = new HashMap<>();
            for (NewsItem item : old.items) {
                read.put(item.id, item.readFlag);
            }
            for (NewsItem item : channel.items) {
                Boolean wasRead = read.get(item.id);
                if (wasRead != null) {
                    item.readFlag = wasRead;
                    item.savedFlag = wasRead;
                }
            }
        }
        write(channel);
    }

    /**
     * Replaces the stored string for the channel's id; only synchronized callers reach it.
     */
    private void write(@NonNull NewsChannel channel) {
        JsonObject json = new JsonObject();
        json.addProperty("title", channel.title);
        JsonArray items = new JsonArray();
        for (NewsItem item : channel.items) {
            JsonObject o = new JsonObject();
            o.addProperty("id", item.id);
            o.addProperty("title", item.title);
            o.addProperty("description", item.description);
            o.addProperty("link", item.link);
            o.addProperty("published", item.published);
            o.addProperty("read", item.readFlag);
            items.add(o);
        }
        json.add("items", items);
        storage.putString(channel.id, json.toString());
    }
}
