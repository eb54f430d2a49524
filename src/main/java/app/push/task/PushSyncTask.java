/*
 * Base for push synchronisation; it holds the context and request settings. Its operations each
 * start their own thread, check cancellation, call onStart, and report success or the exception
 * message to a PushCallback. Subclasses supply fetchAll, doSync and handlePush. syncIfDue runs
 * doSync under the static syncLock at most once per configured interval, using a timestamp kept in
 * the pushSyncMap storage. syncPush removes one alert and execute removes all of them, on the
 * server and locally, then broadcasts a UI update.
 */
package app.push.task;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.data.model.DateTime;
import app.data.PushSubscription;
import app.hci.RequestParams;
import app.hci.RequestParamsImpl;
import app.hci.task.AppUtils;
import app.main.AppConfigBase;
import connection.alert.PushStorage;
import app.hci.util.HciUtilsKt;
import app.storage.PrefsStorage;
import app.storage.PreferenceStore;
import app.storage.StorageFactory;

import de.talnolor.app.MainConfig;
import de.talnolor.notification.registration.PushRegistrationHandler;

import util.prefs.PrefsHelper;

public abstract class PushSyncTask {
	/**
	 * Static, so syncIfDue runs from all instances are serialised.
	 */
	public static final Object syncLock = new Object();
	public Context context;
	public RequestParams settings;

	public PushSyncTask(@NonNull Context context, @NonNull RequestParams settings) {
		this.context = context;
		this.settings = settings;
	}

	/**
	 * Returns false only when the stored timestamp lies at most the configured seconds (default
	 * 60) in the past. For example, with 60 seconds, a sync 30000 ms ago blocks and one 61000 ms
	 * ago allows. A missing or unparsable timestamp fails Long.valueOf and lets the sync run.
	 */
	public static boolean shouldSync(PushSyncTask pushSyncTask) {
		boolean result = true;
		PrefsStorage pst = (PrefsStorage) StorageFactory.getStorage("pushSyncMap");
		String thenStr = pst.prefs.getString("pushSyncLastTimestamp", null);

		int tmout = AppConfigBase.instance.settings.getInt("PUSH_AUTO_SYNC_MIN_TIME", 60);

		// Converts seconds to milliseconds to match getMillis.
		tmout *= 1000;

		try {
			Long then = Long.valueOf(thenStr);

			if ((new DateTime().getMillis() - then) <= tmout) {
				result = false;
			}
		} catch (NumberFormatException e) {}

		return result;
	}

	public static void saveSyncTime(PushSyncTask pushSyncTask) {
		PreferenceStore pst = StorageFactory.getStorage("pushSyncMap");
		// Stored as the decimal string of the current getMillis value, which shouldSync parses
		// back.
		String now = String.valueOf(new DateTime().getMillis());
		PrefsHelper.putString(((PrefsStorage) pst).prefs, "pushSyncLastTimestamp", now);
	}

	public abstract void fetchAll(@NonNull PushCallback callback);

	@WorkerThread
	public abstract void doSync();

	@WorkerThread
	public abstract void handlePush(@NonNull String pushId);

	/**
	 * Unsubscribes one alert on the server using the type from its stored copy, then deletes the
	 * local copy. The local deletion happens only after the server call returns.
	 */
	public final void syncPush(@NonNull String pushId, @NonNull PushCallback listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (((RequestParamsImpl) settings).isCanceled()) {
					return;
				}

				try {
					listener.onStart();

					PushSubscription item = PushStorage.loadStoredChannel(context, pushId);
					PushRegistrationHandler.getInstance();
					String userId = AppUtils.getPushUserId(context);
					HciUtilsKt.unsubscribeById(context, settings, userId, pushId, item.getType());
					PushStorage.deleteItem(context, pushId);
					LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("de.talnolor.notification.NotificationAction.UPDATE_UI"));

					listener.onSuccess();
				} catch (Exception e) {
					listener.onError(e.getMessage());
				}
			}
		}).start();
	}

	/**
	 * Removes every stored alert from the push server and from this device, e.g. when the user
	 * withdraws the push agreement. The first failure ends the run; alerts removed before it stay
	 * removed.
	 */
	public final void execute(@NonNull final PushCallback listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (((RequestParamsImpl) settings).isCanceled()) {
					return;
				}

				try {
					listener.onStart();

					PushRegistrationHandler.getInstance();
					String userId = AppUtils.getPushUserId(context);
					for (String pushId : PushStorage.getIds()) {
						PushSubscription item = PushStorage.loadStoredChannel(context, pushId);
						HciUtilsKt.unsubscribeById(context, settings, userId, pushId, item.getType());
						PushStorage.deleteItem(context, pushId);
					}
					LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("de.talnolor.notification.NotificationAction.UPDATE_UI"));

					listener.onSuccess();
				} catch (Exception e) {
					listener.onError(e.getMessage());
				}
			}
		}).start();
	}

	public final void syncIfDue(@NonNull final PushCallback listener, final boolean forceSync) {
		// Without the push flag, success is reported at once on the calling thread, without
		// onStart.
		if(!MainConfig.instance2.hasPushFlag(Integer.MAX_VALUE)) {
			listener.onSuccess();
			return;
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized(syncLock) {
					// Checked inside the lock, so two concurrent calls cannot both pass the
					// interval check before either one saves its time.
					if(!forceSync && !PushSyncTask.shouldSync(PushSyncTask.this)) {
						return;
					}

					if(((RequestParamsImpl) settings).isCanceled()) {
						return;
					}

					try {
						listener.onStart();
						doSync();
						// The time is saved only after doSync succeeds, so a failed sync runs
						// again on the next call regardless of the interval.
						saveSyncTime(PushSyncTask.this);
						listener.onSuccess();
					} catch (Exception e) {
						listener.onError(e.getMessage());
					}

					// Broadcast after success or failure, but not when the run is skipped by the
					// interval or by cancellation.
					LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("de.talnolor.notification.NotificationAction.UPDATE_UI"));
				}
			}
		}).start();
	}
}
