package app.core.data.news;

import androidx.annotation.NonNull;

import java.util.Vector;

/**
 * A news feed: its address (the id), title and entries, newest first as the feed lists them.
 */
public class NewsChannel {

    @NonNull
    public final String id;
    @NonNull
    public String title = "";
    @NonNull
    public final Vector<NewsItem> items = new Vector<>();

    public NewsChannel(@NonNull String id) {
        this.id = id;
    }

    public int size() {
        return items.size();
    }

    public NewsItem getNewsItem(int index) {
        return items.elementAt(index);
    }
}
