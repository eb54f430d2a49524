/*
 * Runnable posted by RssSyncTask with a news item; it shows the news dialog on the sync task's
 * current activity and completes that task on dismissal, or at once if the activity is missing or
 * finishing.
 */
package app.startup;

import android.app.Activity;
import android.content.DialogInterface;

import app.core.data.news.NewsItem;
import c.a.x0.o.newsscreen.NewsItemFragment;

public class RssResultDialogTask implements Runnable {

    public final RssSyncTask task;
    public final NewsItem result;

    public RssResultDialogTask(RssSyncTask task, NewsItem data) {
        this.task = task;
        result = data;
    }

    @Override
    public void run() {
        Activity activity = task.getActivity();
        if (activity != null && !activity.isFinishing()) {
            NewsItemFragment.showNewsDialog(activity, result, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    task.complete();
                }
            });
        } else {
            task.complete();
        }
    }
}
