/*
 * Keeps the splash screen up for a minimum time measured from when the task was constructed. run
 * reads SHOW_SPLASH_MIN_MILLISEC, subtracts the time already spent, and blocks the task's thread
 * for the remainder before completing.
 */
package app.startup;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import app.main.AppConfig;
import app.core.main.task.BaseTask;
import app.core.main.task.TaskCallback;
import app.core.main.task.TaskPriority;

/**
 * Handles the splash screen
 */
public class SplashTask extends BaseTask {

    public final long startTime;

    public SplashTask(@NonNull TaskCallback callback) {
        super(TaskPriority.HIGH, callback);
        startTime = System.currentTimeMillis();
    }

    @Override
    public void run() {
        // Example: a minimum of 2000 ms with 500 ms since construction leaves a waitTime of 1500.
        // The default of 0 makes waitTime negative, so there is no wait.
        long splashTime = AppConfig.instance.settings.getLong("SHOW_SPLASH_MIN_MILLISEC", 0);

        long waitTime = splashTime - (System.currentTimeMillis() - startTime);
        Activity activity = getActivity();

        // An intent with the ACTION_GET_STOP action skips the wait, but only when SHOW_SPLASH is
        // set.
        if (AppConfig.instance.settings.getBoolean("SHOW_SPLASH", false) && activity != null) {
            Intent intent = activity.getIntent();
            if (intent != null && "de.talnolor.android.ACTION_GET_STOP".equals(intent.getAction())) {
                waitTime = 0;
            }
        }

        if (waitTime > 0) {
            try {
                // Ten sleeps of waitTime / 10 each. Integer division can drop up to 9 ms: 1234
                // gives ten sleeps of 123, or 1230 ms. An interrupt jumps to the catch and skips
                // the remaining sleeps.
                Thread.sleep(waitTime / 10);
                Thread.sleep(waitTime / 10);
                Thread.sleep(waitTime / 10);
                Thread.sleep(waitTime / 10);
                Thread.sleep(waitTime / 10);
                Thread.sleep(waitTime / 10);
                Thread.sleep(waitTime / 10);
                Thread.sleep(waitTime / 10);
                Thread.sleep(waitTime / 10);
                Thread.sleep(waitTime / 10);
            } catch (Exception e) {
                // ignore
            }
        }
        complete();
    }
}
