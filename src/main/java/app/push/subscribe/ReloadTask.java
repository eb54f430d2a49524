package app.push.subscribe;

import android.content.Context;

import app.data.PushChannel;
import app.hci.task.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs in the background when a subscribe screen opens: makes the channel table hold the push
 * channel this device registered (kept under the push user id), so the channel choice and summary
 * show it.
 */
public class ReloadTask implements Runnable {

    public final SubscribeScreen screen;
    public final Context context;

    public ReloadTask(SubscribeScreen subscribeScreen) {
        screen = subscribeScreen;
        context = subscribeScreen.getContext().getApplicationContext();
    }

    @Override
    public void run() {
        PushChannel registered = AppUtils.loadPushChannel(AppUtils.getPushUserId(context));
        if (registered == null) {
            return;
        }
        List<String> ids = new ArrayList<>();
        ids.add(registered.getId());
        if (AppUtils.loadChannelsByIds(context, ids).isEmpty()) {
            AppUtils.insertChannel(context, registered);
        }
    }
}
