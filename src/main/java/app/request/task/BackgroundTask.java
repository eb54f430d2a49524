/*
 * Runs compute() on the calling worker thread and reports each stage to the main-thread hooks by
 * posting notifier runnables through AppUtils.runOnUiThread. The cancelled flag from Task is
 * checked between stages, so a cancelled task gets onCancelled instead of onSuccess or onError.
 */
package app.request.task;

import androidx.annotation.MainThread;
import androidx.annotation.WorkerThread;

import app.hci.task.AppUtils;

public abstract class BackgroundTask<T> extends Task {

    @Override
    public final void run() {
        AppUtils.runOnUiThread(new StartNotifier(this));

        // If the task is cancelled before run, compute is never called and only onStart and
        // onFinished are posted.
        if (!cancelled) {
            try {
                final T value = compute();
                if (!cancelled) {
                    AppUtils.runOnUiThread(new SuccessNotifier(this, value));
                }
            } catch (Exception e) {
                if (!cancelled) {
                    AppUtils.runOnUiThread(new ErrorNotifier(this, e));
                }
            }

            // A cancel that arrives while compute is running still leads to onCancelled, whether
            // compute returned or threw.
            if (cancelled) {
                AppUtils.runOnUiThread(new CancelNotifier(this));
            }
        }

        AppUtils.runOnUiThread(new FinishNotifier(this));
    }

    @MainThread
    public void onStart() {
    }

    @WorkerThread
    public abstract T compute() throws Exception;

    @MainThread
    public void onSuccess(T result) {
    }
    
    @MainThread
    public void onCancelled() {
    }
    
    @MainThread
    public void onError(Exception error) {
    }
    
    @MainThread
    public void onFinished() {
    }
}
