package app.startup;

import android.app.Activity;
import android.content.DialogInterface;

import app.core.data.rss.RssResult;
import c.a.x0.o.newsscreen.NewsItemFragment;

/**
 * Shows the news dialog for an RSS result and completes the sync task when the dialog is
 * dismissed.
 */
public class RssResultDialogTask implements Runnable {

    public final RssSyncTask task;
    public final RssResult result;

    public RssResultDialogTask(RssSyncTask task, RssResult data) {
        this.task = task;
        result = data;
    }

    @Override
    public void run() {
        Activity activity = task.getActivity();
        // Without a usable activity the task completes at once.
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
