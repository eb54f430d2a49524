package app.push.task;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import app.data.PushSubscription;
import app.hci.RequestParams;
import app.hci.task.AppUtils;
import app.hci.util.HciUtilsKt;
import connection.alert.PushStorage;

import de.talnolor.notification.registration.PushRegistrationHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Push alerts kept by the HCI push service (PUSH_ENABLE_HCI): the service holds them, and the
 * local store is brought in line with what it answers.
 */
public class CloudReminderPresenter extends PushSyncTask {

    public CloudReminderPresenter(@NonNull Context context, @NonNull RequestParams settings) {
        super(context, settings);
    }

    /**
     * Fetches every alert now, whenever the last sync was.
     */
    @Override
    public void fetchAll(@NonNull PushCallback callback) {
        syncIfDue(callback, true);
    }

    /**
     * Asks the service for every stored alert; the ones it returns replace the stored ones, the
     * ones it no longer knows are deleted.
     */
    @WorkerThread
    @Override
    public void doSync() {
        List<String> ids = PushStorage.getIds();
        if (ids.isEmpty()) {
            return;
        }
        List<String> kept = new ArrayList<>();
        for (PushSubscription item : fetch(ids)) {
            if (item != null && item.getId() != null) {
                PushStorage.saveItem(context, item.getId(), item);
                kept.add(item.getId());
            }
        }
        for (String id : ids) {
            if (!kept.contains(id)) {
                PushStorage.deleteItem(context, id);
            }
        }
    }

    /**
     * Fetches the alert a push message named and stores it; one the service no longer knows is
     * deleted.
     */
    @WorkerThread
    @Override
    public void handlePush(@NonNull String pushId) {
        List<String> ids = new ArrayList<>();
        ids.add(pushId);
        List<PushSubscription> items = fetch(ids);
        if (!items.isEmpty() && items.get(0) != null) {
            PushStorage.saveItem(context, pushId, items.get(0));
        } else {
            PushStorage.deleteItem(context, pushId);
        }
    }

    @NonNull
    public List<PushSubscription> fetch(@NonNull List<String> ids) {
        PushRegistrationHandler.getInstance();
        String userId = AppUtils.getPushUserId(context);
        try {
            return HciUtilsKt.fetchSubscriptionsByIds(context, userId, ids).items;
        } catch (Exception e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
