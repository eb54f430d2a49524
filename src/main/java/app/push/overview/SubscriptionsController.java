package app.push.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import app.alert.model.ConnectionAlert;
import app.core.data.request.connection.ConnectionRequest;
import app.data.PushSubscription;
import app.data.model.Connection;
import app.data.model.ConnectionList;
import app.data.model.feed.FeedSubscription;
import app.data.request.search.ConnectionTaskRunner;
import app.hci.ConfigProvider;
import app.hci.task.AppUtils;
import app.push.list.SubscriptionItem;
import app.push.task.PushCallback;
import app.storage.PrefsStorage;
import app.storage.StorageFactory;
import connection.alert.PushStorage;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the alert list of the alarm tab: the stored push alerts, whether all alerts are paused,
 * and whether the list is empty. A tap on an alert opens its editor through the screen.
 */
public class SubscriptionsController {

    /**
     * What the controller asks of the screen that shows the list.
     */
    public interface ScreenCallback {
        void showRouteSubscription(Connection con, ConnectionList conList, ConnectionTaskRunner req, PushSubscription item);

        void showSubscriptionNotice(PushSubscription item, ConnectionRequest req);

        void showConfirmDialog(String message, PushSubscription item);

        void showRegistrationDialog(String message, FeedSubscription offer);

        void showPositiveDialog(String message, ConnectionAlert item);

        void showAlarmEditor(PushSubscription item);

        void showSubscribeScreen(PushSubscription item);

        void showSubscriptionScreen(PushSubscription item);

        void showChannelScreen(ConnectionAlert con);

        void showRouteScreen(PushSubscription item);

        void showDetailScreen(String id);

        void notifyItemsChanged(List<SubscriptionItem> items);

        void showItems(List<SubscriptionItem> items);

        void setRefreshingLater(boolean isRefreshing);

        void stopLoading();
    }

    public final Context context;
    public final ScreenCallback screen;
    public final List<SubscriptionItem> subscriptionItems = new ArrayList<>();
    public final MutableLiveData<Boolean> pausedLiveData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> emptyLiveData = new MutableLiveData<>(true);
    @Nullable
    public BroadcastReceiver updateReceiver;

    public SubscriptionsController(@NonNull Context context, @NonNull ScreenCallback screen) {
        this.context = context;
        this.screen = screen;
        pausedLiveData.setValue(isGloballyPaused());
        // The switch writes here; the pause is kept where the alert scheduling reads it.
        pausedLiveData.observeForever(paused -> setGloballyPaused(Boolean.TRUE.equals(paused)));
        // The screen's list takes these items when it is made (it has no adapter yet to notify).
        load();
    }

    /**
     * The global pause switch is on while alerts are paused.
     */
    @NonNull
    public static Boolean toSwitchState(@Nullable Boolean paused) {
        return Boolean.TRUE.equals(paused);
    }

    /**
     * Shows the stored alerts; with force, the push server is asked for them first.
     */
    public void refresh(boolean force) {
        if (!force) {
            reload();
            screen.setRefreshingLater(false);
            return;
        }
        screen.setRefreshingLater(true);
        AppUtils.createPresenter(context, new ConfigProvider(context)).syncIfDue(new ReloadCallback(), true);
    }

    /**
     * Deletes the alert at the push server and here, then shows the list without it.
     */
    public void removeSubscription(@Nullable String id) {
        if (id == null) {
            return;
        }
        screen.setRefreshingLater(true);
        AppUtils.createPresenter(context, new ConfigProvider(context)).syncPush(id, new ReloadCallback());
    }

    /**
     * Reads the stored alerts into the list. A tap opens the overview of an interval alert's
     * connections (where it is paused for today or changed), the subscribe screen for any other.
     */
    public final void reload() {
        int shown = subscriptionItems.size();
        load();
        // Alerts added or gone change the list's rows; otherwise the rows are redrawn.
        if (subscriptionItems.size() != shown) {
            screen.showItems(subscriptionItems);
        } else {
            screen.notifyItemsChanged(subscriptionItems);
        }
    }

    public final void load() {
        subscriptionItems.clear();
        for (String id : PushStorage.getIds()) {
            PushSubscription subscription = PushStorage.loadStoredChannel(context, id);
            if (subscription != null) {
                subscriptionItems.add(new SubscriptionItem(subscription, () -> {
                    if (subscription.getType() == PushSubscription.TYPE_INTERVAL) {
                        screen.showSubscriptionNotice(subscription, subscription.getRequest());
                    } else {
                        screen.showSubscribeScreen(subscription);
                    }
                }));
            }
        }
        emptyLiveData.postValue(subscriptionItems.isEmpty());
    }

    public static boolean isGloballyPaused() {
        synchronized (PushStorage.class) {
            return "1".equals(((PrefsStorage) StorageFactory.getStorage("push")).prefs.getString("GLOBAL_PAUSE", null));
        }
    }

    public static void setGloballyPaused(boolean paused) {
        synchronized (PushStorage.class) {
            ((PrefsStorage) StorageFactory.getStorage("push")).prefs.edit().putString("GLOBAL_PAUSE", paused ? "1" : "0").apply();
        }
    }

    /**
     * Reloads the list when the push alerts or the news feeds changed.
     */
    public class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            reload();
        }
    }

    /**
     * Ends the refresh indicator and reloads the list when a request to the push server ends.
     */
    public class ReloadCallback implements PushCallback {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess() {
            AppUtils.runOnUiThread(() -> {
                reload();
                screen.setRefreshingLater(false);
            });
        }

        @Override
        public void onError(CharSequence message) {
            AppUtils.runOnUiThread(() -> screen.setRefreshingLater(false));
        }
    }
}
