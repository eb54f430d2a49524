package app.push.notification;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import app.data.PushSubscription;
import app.hci.ConfigProvider;
import app.hci.task.AppUtils;
import connection.alert.PushStorage;

import de.talnolor.common.R;

import java.util.Map;

/**
 * A message of the push service about one of the user's alerts (data "subscrId": the alert's id,
 * "text": what it tells): the alert is fetched again from the service (PushSyncTask.handlePush),
 * then shown as a notification (ReminderReceiver) titled with the alert, whose tap opens the alert
 * in the app (ACTION_SHOW_PUSH). A message about an alert the service no longer keeps shows
 * nothing.
 */
public final class PushMessageHandler {

    public static final String ACTION_SHOW_PUSH = "de.talnolor.android.ACTION_SHOW_PUSH";
    public static final String EXTRA_PUSH_ID = "de.talnolor.android.notification.extra.PUSH_ID";

    private PushMessageHandler() {
    }

    /**
     * Returns false for a message that names no alert (such as the marketing SDK's).
     */
    @WorkerThread
    public static boolean handle(@NonNull Context context, @NonNull Map<String, String> data) {
        String pushId = data.get("subscrId");
        if (pushId == null) {
            return false;
        }
        AppUtils.createPresenter(context, new ConfigProvider(context)).handlePush(pushId);
        PushSubscription alert = PushStorage.loadStoredChannel(context, pushId);
        if (alert != null) {
            String title = alert.getTitle();
            context.sendBroadcast(new Intent(context, ReminderReceiver.class)
                    .putExtra("de.talnolor.android.notification.extra.TITLE", title != null ? title : context.getString(R.string.hat_text_push_journey_alarm))
                    .putExtra("de.talnolor.android.notification.extra.TEXT", data.get("text"))
                    .putExtra("de.talnolor.android.notification.extra.ID", pushId.hashCode())
                    .putExtra("de.talnolor.android.notification.extra.SOUND", !alert.isMuted())
                    .putExtra(EXTRA_PUSH_ID, pushId));
        }
        return true;
    }
}
