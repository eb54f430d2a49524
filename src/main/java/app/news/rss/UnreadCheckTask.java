/*
 * Runs on a background thread. It can first download the feeds, then scans the items of every
 * stored channel for the unread one with the largest published time. onPostExecute then hands that
 * item, or null, to the callback on the main thread. loadChannel and parseChannel are static
 * helpers that use none of the task's fields: they fetch an RSS document over HTTP and turn it
 * into a NewsChannel.
 */
package app.news.rss;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Xml;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.data.news.NewsChannel;
import app.core.data.news.NewsItem;
import app.core.data.news.NewsFeedRepository;
import app.core.data.news.NewsStorage;
import app.main.ScreenHost;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Looks for an unread news entry. When asked to, it first loads the feeds (NewsFeedRepository)
 * into the news storage. The callback gets the newest unread entry, or null.
 */
public class UnreadCheckTask extends AsyncTask<Context, Void, NewsItem> {

    public final boolean download;
    @NonNull
    public final ScreenHost host;
    @NonNull
    public final NewsActions.Callback callback;

    public UnreadCheckTask(boolean download, @NonNull ScreenHost host, @NonNull NewsActions.Callback callback) {
        this.download = download;
        this.host = host;
        this.callback = callback;
    }

    @Override
    protected NewsItem doInBackground(Context... contexts) {
        // The first Context passed to execute is used if there is one; otherwise the host's
        // context is used. The download below makes the same choice.
        NewsStorage storage = new NewsStorage(contexts.length > 0 ? contexts[0] : host.getContext());
        if (download) {
            new NewsFeedRepository(contexts.length > 0 ? contexts[0] : host.getContext()).download(null);
        }
        NewsItem newest = null;
        for (NewsChannel channel : storage.getChannels()) {
            for (NewsItem item : channel.items) {
                // The comparison is strict, so the first of two unread items with the same
                // published time is kept. An item whose date could not be parsed has published 0,
                // so any dated unread item replaces it.
                if (!item.readFlag && (newest == null || item.published > newest.published)) {
                    newest = item;
                }
            }
        }
        return newest;
    }

    @Override
    protected void onPostExecute(@Nullable NewsItem item) {
        // AsyncTask calls this on the main thread, so the callback may touch the UI.
        callback.onResult(item);
    }

    @NonNull
    public static NewsChannel loadChannel(@NonNull String url) throws IOException, XmlPullParserException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Both timeouts are 15000 ms, that is 15 seconds, one for connecting and one for each
        // read.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try (InputStream in = connection.getInputStream()) {
            XmlPullParser parser = Xml.newPullParser();
            // A null encoding makes the parser detect the encoding from the stream itself.
            parser.setInput(in, null);
            return parseChannel(url, parser);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Reads the channel title and its items (title, link, description, guid, pubDate).
     */
    @NonNull
    public static NewsChannel parseChannel(@NonNull String id, @NonNull XmlPullParser parser) throws IOException, XmlPullParserException {
        NewsChannel channel = new NewsChannel(id);
        NewsItem item = null;
        // Locale.US makes day and month names parse in English whatever the device locale is.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if ("item".equals(name)) {
                    item = new NewsItem();
                    item.channel = channel;
                } else if (item == null) {
                    if ("title".equals(name) && channel.title.isEmpty()) {
                        channel.title = parser.nextText().trim();
                    }
                } else if ("title".equals(name)) {
                    item.title = parser.nextText().trim();
                } else if ("link".equals(name)) {
                    item.link = parser.nextText().trim();
                } else if ("description".equals(name)) {
                    item.description = parser.nextText().trim();
                } else if ("guid".equals(name)) {
                    item.id = parser.nextText().trim();
                } else if ("pubDate".equals(name)) {
                    try {
                        // An unparsable date sets published to 0 instead of failing the whole
                        // channel.
                        item.published = dateFormat.parse(parser.nextText().trim()).getTime();
                    } catch (ParseException e) {
                        item.published = 0;
                    }
                }
            } else if (event == XmlPullParser.END_TAG && "item".equals(parser.getName()) && item != null) {
                if (item.id.isEmpty()) {
                    // The id falls back from guid to link to title. For example, an item with no
                    // guid and an empty link gets its title as its id.
                    item.id = item.link.isEmpty() ? item.title : item.link;
                }
                channel.items.add(item);
                item = null;
            }
        }
        return channel;
    }
}
