package app.push.task;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.hci.RequestParams;
import app.hci.task.AppUtils;
import app.hci.util.HciUtilsKt;
import app.main.ServiceException;

import de.talnolor.notification.registration.PushRegistrationHandler;

/**
 * Line subscriptions of the real-time widget with HCI push on: each line is also registered at
 * the push server, which then pushes its messages; the server is told first, so a failure leaves
 * the stored lines as they were.
 */
public class PushSubscriber extends PollSubscriber {

	public PushSubscriber(@NonNull Context context, @NonNull Listener listener) {
		super(context, listener);
	}

	@Override
	public int registerPush(@NonNull String pushId, @Nullable String pushFilter) throws ServiceException {
		RequestParams params = HciUtilsKt.createRequestHandler(context);
		PushRegistrationHandler.getInstance();
		HciUtilsKt.subscribeLine(context, params, AppUtils.getPushUserId(context), pushId, pushFilter);
		return super.registerPush(pushId, pushFilter);
	}

	@Override
	public int countPending(@NonNull String pushId) throws ServiceException {
		RequestParams params = HciUtilsKt.createRequestHandler(context);
		PushRegistrationHandler.getInstance();
		HciUtilsKt.unsubscribeLine(context, params, AppUtils.getPushUserId(context), pushId);
		return super.countPending(pushId);
	}
}
