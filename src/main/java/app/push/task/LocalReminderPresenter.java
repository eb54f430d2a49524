package app.push.task;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import app.hci.RequestParams;

/**
 * Push alerts kept on this device (HCI push off): the local store is the only copy, so there is
 * nothing to fetch from the push server.
 */
public class LocalReminderPresenter extends PushSyncTask {

    public LocalReminderPresenter(@NonNull Context context, @NonNull RequestParams settings) {
        super(context, settings);
    }

    @Override
    public void fetchAll(@NonNull PushCallback callback) {
        callback.onStart();
        callback.onSuccess();
    }

    @WorkerThread
    @Override
    public void doSync() {
    }

    @WorkerThread
    @Override
    public void handlePush(@NonNull String pushId) {
    }
}
