/*
 * Startup task that completes at once and then, if the current activity is a ScreenHost,
 * initializes news actions and starts an unread check on the news feeds. For a non-null item, the
 * check's callback posts an RssResultDialogTask that shows it; null results are ignored. When
 * storage has no feed, the callback is also called directly with null.
 */
package app.startup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.core.data.news.NewsItem;
import app.core.data.news.NewsStorage;
import app.main.ScreenHost;
import app.core.main.task.BaseTask;
import app.core.main.task.TaskCallback;
import app.core.main.task.TaskPriority;
import app.news.rss.NewsActions;
import app.news.rss.UnreadCheckTask;
import app.hci.task.AppUtils;

public class RssSyncTask extends BaseTask {

    public RssSyncTask(@Nullable TaskCallback callback) {
        super(TaskPriority.RSS_SYNC, callback);
    }

    @Override
    public void run() {
        complete();
        AppCompatActivity activity = getActivity();
        if (activity instanceof ScreenHost) {
            ScreenHost screenHost = (ScreenHost) activity;

            final NewsActions.Callback newsUnreadCallback = new NewsActions.Callback() {
                @Override
                public void onResult(NewsItem data) {
                    if (data != null) {
                        // The dialog is shown through AppUtils.post rather than directly inside
                        // the callback.
                        AppUtils.post(new RssResultDialogTask(RssSyncTask.this, data));
                    }
                }
            };
            NewsActions.init(screenHost);
            (new UnreadCheckTask(true, screenHost, newsUnreadCallback)).execute(screenHost.getContext());

            final NewsStorage rssStorage = new NewsStorage(screenHost.getContext());
            if (!rssStorage.hasFeed(null)) {
                newsUnreadCallback.onResult(null);
            }
        }
    }
}
