/*
 * Downloads every configured news feed into NewsStorage and serves as the loading source for the
 * channel list. getFeedUrls splits the RSS_FEED_URLS setting into addresses, download fetches and
 * stores each one in turn, and load runs download off the caller's thread and reports the outcome
 * through HintLifecycle.
 */
package app.core.data.news;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.data.request.HintLifecycle;
import app.main.AppConfig;
import app.news.rss.LoadableModel;
import app.news.rss.UnreadCheckTask;
import app.request.task.TaskResult;
import app.util.HafasUtils;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The news feeds named in the setting RSS_FEED_URLS (RSS 2.0 addresses separated by spaces) and
 * their stored channels.
 */
public class NewsFeedRepository implements LoadableModel.Source<List<NewsChannel>> {

    @NonNull
    public final NewsStorage store;

    public NewsFeedRepository(@Nullable Context context) {
        this.store = new NewsStorage(context);
    }

    @NonNull
    public static List<String> getFeedUrls() {
        List<String> urls = new ArrayList<>();
        // Without an AppConfig instance the setting counts as empty; splitting an empty string
        // gives one empty token, which the isEmpty check drops. Example: " a  b " trims to "a  b"
        // and yields a and b.
        String setting = AppConfig.sharedInstance == null ? "" : AppConfig.sharedInstance.settings.getString("RSS_FEED_URLS", "");
        for (String url : setting.trim().split("\\s+")) {
            if (!url.isEmpty()) {
                urls.add(url);
            }
        }
        return urls;
    }

    /**
     * Loads every feed into the store; returns false when one could not be loaded.
     */
    public boolean download(@Nullable HintLifecycle callback) {
        // One failing feed does not stop the others; it only turns the result to false. With no
        // feeds configured the result stays true.
        boolean complete = true;
        for (String url : getFeedUrls()) {
            try {
                store.saveChannel(UnreadCheckTask.loadChannel(url));
                if (callback != null) {
                    callback.onUpdated();
                }
            } catch (IOException | XmlPullParserException e) {
                Log.w("NewsFeedRepository", "News feed not loaded: " + url, e);
                complete = false;
            }
        }
        return complete;
    }

    @Override
    public void load(@Nullable List<NewsChannel> current, @NonNull HintLifecycle callback) {
        // The current list is not used; every feed is fetched again, ending in NONE or
        // SERVER_CONNECTION_ERROR.
        HafasUtils.runInBackground(() -> {
            boolean complete = download(callback);
            callback.onFinished(complete ? new TaskResult(TaskResult.Status.NONE, null)
                    : new TaskResult(TaskResult.Status.SERVER_CONNECTION_ERROR, null));
        });
    }
}
