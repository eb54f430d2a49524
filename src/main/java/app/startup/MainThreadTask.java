/*
 * Low-priority startup task that completes at once and then, if an activity exists, runs a new
 * MainThreadHelper for it on the UI thread.
 */
package app.startup;

import android.app.Activity;

import androidx.annotation.Nullable;

import app.core.main.task.BaseTask;
import app.core.main.task.TaskCallback;
import app.core.main.task.TaskPriority;
import app.core.ui.MainThreadHelper;

public class MainThreadTask extends BaseTask {

	public MainThreadTask(@Nullable TaskCallback callback) {
		super(TaskPriority.LOW, callback);
	}

	@Override
	public void run() {
		complete();
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new MainThreadHelper(activity)::run);
	}
}
