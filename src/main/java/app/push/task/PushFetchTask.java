/*
 * Handles one incoming push on whatever thread runs it. If the request settings are canceled, it
 * does nothing and fires no callback. Otherwise it reports start, delegates to the sync task's
 * handlePush, and reports success or the exception message.
 */
package app.push.task;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.hci.RequestParamsImpl;

public class PushFetchTask implements Runnable {
	public final PushCallback listener;
	public final PushSyncTask task;
	public final String pushId;

	public PushFetchTask(PushSyncTask task, PushCallback listener, String pushId) {
		this.task = task;
		this.listener = listener;
		this.pushId = pushId;
	}

	@Override
	public void run() {
		if(((RequestParamsImpl) task.settings).isCanceled()) {
			return;
		}

		try {
			listener.onStart();
			task.handlePush(pushId);
			listener.onSuccess();
		} catch (Exception e) {
			listener.onError(e.getMessage());
		}

		// Broadcast after both success and failure, but not when canceled.
		LocalBroadcastManager.getInstance(task.context).sendBroadcast(new Intent("de.talnolor.notification.NotificationAction.UPDATE_UI"));
	}
}
