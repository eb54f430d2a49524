/*
 * Message queue task that, after its queued messages, restarts the app by starting TalnolorStarter
 * and passing the current process id in the RestartProcess extra. INSTANCE is a shared instance.
 */
package app.startup;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;

import app.core.main.task.TaskPriority;

import de.talnolor.android.TalnolorStarter;

/**
 * Message queue task that restarts the app through TalnolorStarter once the queued messages have been
 * shown.
 */
public final class RestartAppTask extends MessageQueueTask {

	public static final MessageQueueTask INSTANCE = new RestartAppTask();

	public RestartAppTask() {
		super(TaskPriority.RESTART, null);
	}

	@Override
	public void performAction() {
		Activity activity = getActivity();
		if (activity != null) {
			Intent startIntent = new Intent();
			startIntent.setClass(activity, TalnolorStarter.class);
			// NEW_TASK together with CLEAR_TASK clears the existing activities of the task before
			// the starter activity is launched.
			startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startIntent.putExtra("RestartProcess", Process.myPid());
			activity.startActivity(startIntent);
		}
	}
}
