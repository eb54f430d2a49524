/*
 * Lets a LoadableModel leave its loading state before the wrapped HintLifecycle learns of the
 * finish; updates pass through to that listener unchanged.
 */
package app.news.rss;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.data.request.HintLifecycle;
import app.request.task.TaskResult;

/**
 * Ends the model's loading state when the load finishes and passes the events on.
 */
public class NewsLoadCallback implements HintLifecycle {

    @NonNull
    public final LoadableModel<?> model;
    /**
     * May be null; both callbacks then only do their own work and forward nothing.
     */
    @Nullable
    public final HintLifecycle listener;

    public NewsLoadCallback(@NonNull LoadableModel<?> model, @Nullable HintLifecycle listener) {
        this.model = model;
        this.listener = listener;
    }

    @Override
    public void onFinished(TaskResult result) {
        model.setLoading(false);
        if (listener != null) {
            listener.onFinished(result);
        }
    }

    @Override
    public void onUpdated() {
        if (listener != null) {
            listener.onUpdated();
        }
    }
}
