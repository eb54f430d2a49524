/*
 * Subscribes alerts on the push server in a background thread and stores each one locally under
 * the returned id. send wraps one item in items, sets the callback and starts a thread that runs
 * run. run checks cancellation, calls onStart, sends each item in order, and maps each exception
 * type to an error message.
 */
package app.push.task;

import android.content.Context;

import androidx.annotation.NonNull;

import app.common.ErrorMessages;
import app.data.PushSubscription;
import app.hci.RequestParams;
import app.hci.RequestParamsImpl;
import app.main.NetworkStatusException;
import app.main.ServiceException;
import connection.alert.PushStorage;
import app.hci.util.HciUtilsKt;

import de.talnolor.android.R;

import org.json.JSONException;

/**
 * Class for sending alerts to push server, e.g. creating new alerts.
 */
public class PushSendTask implements Runnable {
	public Context context;
	public PushCallback listener;
	public PushSubscription [] items;
	public final RequestParams settings;

	public PushSendTask(Context context, RequestParams settings) {
		this.context = context;
		this.settings = settings;
	}

	/**
	 * Any snooze time is cleared before subscribing, so the alert is stored unsnoozed. The local
	 * copy is saved only after the server returns an id, so a failed subscription leaves storage
	 * unchanged.
	 */
	public final void sendItem(PushSubscription item) throws ServiceException, NetworkStatusException, JSONException {
		if(item.getSnoozeUntil() != null) {
			item.setSnoozeUntil(null);
		}
		String pushId = HciUtilsKt.subscribePush(context, settings, item);
		PushStorage.saveItem(context, pushId, item);
	}

	/**
	 * Start push request.
	 * @param item An item describing details of the alert.
	 * @param callback Callback to be called when the operation completes.
	 */
	public void send(@NonNull PushSubscription item, @NonNull PushCallback callback) {
		// Replaces any earlier items; items and listener are set before the thread starts because
		// run reads both.
		items = new PushSubscription [] { item };
		listener = callback;
		new Thread(this).start();
	}

	@Override
	public void run() {
		// When canceled, no callback fires at all, not even onStart.
		if(((RequestParamsImpl) settings).isCanceled()) {
			return;
		}

		listener.onStart();

		try {
			// The first failing item ends the loop and onSuccess is skipped; items sent before it
			// stay stored.
			for(int idx = 0; idx < items.length; idx++) {
				sendItem(items[idx]);
			}
		} catch(ServiceException e) {
			listener.onError(e.message);
			return;
		} catch(NetworkStatusException e) {
			listener.onError(ErrorMessages.getExceptionMessage(context, e));
			return;
		} catch (JSONException e) {
			listener.onError(context.getString(R.string.haf_error_push_parse));
			return;
		} catch(Exception e) {
			listener.onError(context.getString(de.talnolor.common.R.string.haf_error_push_unknown));
			return;
		}

		listener.onSuccess();
	}
}
