/*
 * Snoozes one alert. run checks cancellation and reports start, then sends the snooze state for
 * pushId to the push server. After that, snoozeNotification updates the snooze time of the locally
 * stored alert. Callers set pushId, snoozeUntilEnd, forceRegister and listener before running. Any
 * failure after onStart reports an error and skips onSuccess.
 */
package app.push.task;

import android.content.Context;

import app.data.model.DateTime;
import app.data.PushSubscription;
import app.hci.RequestParams;
import app.hci.RequestParamsImpl;
import app.main.AppConfig;
import app.main.NetworkStatusException;
import app.main.ServiceException;
import connection.alert.PushStorage;
import app.hci.util.HciUtilsKt;
import app.hci.task.AppUtils;

import de.talnolor.android.R;
import de.talnolor.notification.registration.PushRegistrationHandler;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

/**
 * Class for processing snoozing of alerts.
 */
public class PushSnoozeTask implements Runnable {
	public Context context;
	public PushCallback listener;
	public final RequestParams settings;
	public String pushId = "";
	public boolean snoozeUntilEnd = false;
	public boolean forceRegister = false;

	public PushSnoozeTask(Context context, RequestParams settings) {
		this.context = context;
		this.settings = settings;
	}

	/**
	 * Checked exceptions such as ServiceException propagate undeclared to run, where they reach
	 * the matching catch.
	 */
	@SneakyThrows
	public final void snoozeNotification() {
		PushSubscription item = PushStorage.loadStoredChannel(context, pushId);

		if (item != null) {
			// Stays null unless snoozeUntilEnd is set, so a plain call stores the item with its
			// snooze cleared.
			DateTime snoozeDate = null;

			if (snoozeUntilEnd) {
				// When the app version is at least 1.21 and push HCI is enabled, the snooze end
				// comes from the server's copy of this subscription. Otherwise it is computed from
				// the stored item.
				if (AppUtils.getAppVersion() >= 1.21 && AppConfig.sharedInstance.isPushHciEnabled()) {
					List<String> ids = new ArrayList<>();
					PushRegistrationHandler.getInstance();
					String userId = AppUtils.getPushUserId(context);
					ids.add(pushId);
					List<PushSubscription> receivedItems = HciUtilsKt.fetchSubscriptionsByIds(context, userId, ids).items;

					if (receivedItems.size() > 0 && receivedItems.get(0) != null && receivedItems.get(0).getSnoozeUntil() != null) {
						snoozeDate = receivedItems.get(0).getSnoozeUntil();
					}

					else {
						// An empty result, a null entry, or an entry without a snooze end aborts
						// with code -6 before the item is saved, so local storage is left
						// unchanged.
						throw new ServiceException(-6, context.getString(R.string.haf_error_push_snooze_today_failed));
					}
				} else {
					DateTime tempDate = new DateTime();
					DateTime stopTime = item.getTimeAfter(tempDate);
					// Adds 720 to the stop time's minute value; for example, 480 becomes 1200.
					snoozeDate = new DateTime(stopTime.toMinutes() + 720);
				}
			}

			item.setSnoozeUntil(snoozeDate);
			PushStorage.saveItem(context, pushId, item);
		}
	}

	@Override
	public void run() {
		if(((RequestParamsImpl) settings).isCanceled()) {
			return;
		}

		listener.onStart();

		try {
			PushRegistrationHandler.getInstance();
			String userId = AppUtils.getPushUserId(context);
			// The server is updated first; if that call throws, the local item is not changed.
			HciUtilsKt.setSnoozeStatus(context, settings, userId, pushId, snoozeUntilEnd, forceRegister);
			snoozeNotification();
		} catch(NetworkStatusException e) {
			listener.onError(e.message);
			return;
		} catch(ServiceException e) {
			listener.onError(e.message);
			return;
		} catch(Exception e) {
			listener.onError(context.getString(de.talnolor.common.R.string.haf_error_push_unknown));
			return;
		}

		listener.onSuccess();
	}
}
