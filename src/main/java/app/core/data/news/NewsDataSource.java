/*
 * Refreshes one stored news channel: the feed named by the channel's id is loaded again off the
 * caller's thread and handed to NewsStorage.saveChannel, which keeps the read state of entries
 * already stored. The callback hears onUpdated once the channel is stored, then onFinished.
 */
package app.core.data.news;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.data.request.HintLifecycle;
import app.news.rss.LoadableModel;
import app.news.rss.UnreadCheckTask;
import app.request.task.TaskResult;
import app.util.HafasUtils;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Loads one channel's feed again (its id is the feed's address) into the news storage.
 */
public class NewsDataSource implements LoadableModel.Source<NewsChannel> {

    @NonNull
    public final NewsStorage storage;

    public NewsDataSource(@Nullable Context context) {
        this.storage = new NewsStorage(context);
    }

    @Override
    public void load(@Nullable NewsChannel current, @NonNull HintLifecycle callback) {
        // With no channel there is no address to load, so the callback finishes at once on the
        // caller's thread with REQUEST_INCOMPLETE.
        if (current == null) {
            callback.onFinished(new TaskResult(TaskResult.Status.REQUEST_INCOMPLETE, null));
            return;
        }
        HafasUtils.runInBackground(() -> {
            TaskResult result;
            try {
                storage.saveChannel(UnreadCheckTask.loadChannel(current.id));
                callback.onUpdated();
                result = new TaskResult(TaskResult.Status.NONE, null);
            } catch (IOException | XmlPullParserException e) {
                // A failed download or parse leaves the stored channel as it was and skips
                // onUpdated.
                Log.w("NewsDataSource", "News feed not loaded: " + current.id, e);
                result = new TaskResult(TaskResult.Status.SERVER_CONNECTION_ERROR, null);
            }
            callback.onFinished(result);
        });
    }
}
