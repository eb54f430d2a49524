/*
 * Message queue task whose final action, after all queued messages, finishes the current activity
 * if there is one; INSTANCE is a shared instance.
 */
package app.startup;

import android.app.Activity;

import app.core.main.task.TaskPriority;

public final class ShutdownTask extends MessageQueueTask {

	public static final MessageQueueTask INSTANCE = new ShutdownTask();

	public ShutdownTask() {
		super(TaskPriority.SHUTDOWN, null);
	}

	@Override
	public void performAction() {
		Activity activity = getActivity();
		if (activity != null) {
			activity.finish();
		}
	}
}
