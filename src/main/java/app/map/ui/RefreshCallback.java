/*
 * Stops the swipe refresh indicator of a NetworkMapFragment when an availability refresh ends,
 * whether it fails or completes, by posting the change to the main thread.
 */
package app.map.ui;

import android.os.Handler;
import android.os.Looper;

import app.data.model.hint.HintLifecycle;
import app.request.task.TaskResult;

/**
 * Receives the callbacks of the availability refresh and stops the refresh indicator
 * on the main thread.
 */
public class RefreshCallback implements HintLifecycle {

    public final NetworkMapFragment fragment;


    public RefreshCallback(NetworkMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(TaskResult result) {
        // Posting lets this callback run on any thread. The swipe layout is read inside the posted
        // runnable and skipped when null.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (NetworkMapFragment.getSwipeRefresh(fragment) != null) {
                NetworkMapFragment.getSwipeRefresh(fragment).setRefreshing(false);
            }
        });
    }

    @Override
    public void onComplete() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (NetworkMapFragment.getSwipeRefresh(fragment) != null) {
                NetworkMapFragment.getSwipeRefresh(fragment).setRefreshing(false);
            }
        });
    }
}
