/*
 * Lists the user's push subscriptions in a RecyclerView inside a swipe-to-refresh layout, with an
 * optional global pause switch. A SubscriptionsController, kept across view recreations, holds the
 * items and LiveData. It calls back through ScreenCallback to open editors, detail pages and
 * confirmation dialogs, which are pushed or replaced under previousScreen with the tag "push".
 * Each resume creates and registers the controller's broadcast receiver for UI-update and
 * sync-result broadcasts, and markNotResumed unregisters and clears it again.
 */
package app.push.subscribe;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.alert.model.ConnectionAlert;
import app.hci.task.AppUtils;
import app.connection.display.ViewUtils;
import app.connection.details.ConnectionDetailsFragment;
import app.connection.details.ConnectionOverviewFragment;
import app.data.model.Connection;
import app.data.model.ConnectionList;
import app.data.PushSubscription;
import app.data.model.feed.FeedSubscription;
import app.data.model.feed.OptionHandlerMapType;
import app.core.data.request.connection.ConnectionRequest;
import app.data.request.search.ConnectionTaskRunner;
import app.hci.RequestParams;
import app.main.AppConfig;
import app.main.ScreenHost;
import app.push.list.SubscriptionAdapter;
import app.push.list.SubscriptionItem;
import app.push.overview.SubscriptionsController;
import app.hci.util.HciUtilsKt;
import app.settings.JourneyDetailsScreen;
import app.ui.BaseFragment;
import app.util.HafasUtils;
import app.util.PushUtils;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.notification.registration.PushRegistrationHandler;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.TabHostView;

import java.util.List;

/**
 * Screen mit Schaltern für Alarm-Subscriptions
 */
public class SubscriptionsScreen extends SubscriptionsTabScreen implements SubscriptionsController.ScreenCallback {

    public View rootView;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView subscriptionList;
    /**
     * Created in onCreateView and reused afterwards. The resume and pause hooks dereference it, so
     * they need onCreateView to have run first.
     */
    public SubscriptionsController manager;
    public SubscriptionAdapter adapter;
    public SwipeRefreshLayout.OnRefreshListener refreshListener;
    public Switch globalPauseSwitch;
    /**
     * Supplies the current tab name that applyResumedState compares against.
     */
    public final TabHostView.TabProvider tabSource;

    public SubscriptionsScreen(@NonNull ScreenHost appContext, @Nullable BaseFragment parentScreen, @NonNull SwipeRefreshLayout.OnRefreshListener refreshListener, @NonNull TabHostView.TabProvider tabSource) {
        super(appContext, parentScreen);
        this.refreshListener = refreshListener;
        this.tabSource = tabSource;

    }


    /**
     * Does nothing for false. For true, it records the "pushcenter-main" screen view and asks the
     * controller to refresh with true.
     */
    public final void trackAndLoad(boolean b) {
        if (b) {
            Webbug.trackScreen(requireActivity(), "pushcenter-main");
            manager.refresh(true);
        }
    }


    @Override
    public void markNotResumed() {
        resumed = false;
        // deregister listener
        SubscriptionsController controller = this.manager;
        // Unregisters the receiver created in applyResumedState and clears the field, so the next
        // resume starts with a fresh one.
        LocalBroadcastManager.getInstance(controller.context).unregisterReceiver(controller.updateReceiver);
        controller.updateReceiver = null;
    }


    @Override
    public void applyResumedState() {
        super.applyResumedState();
        // register listener for update_ui intent broadcasts
        SubscriptionsController controller = this.manager;
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(controller.context);
        // An inner-class instance bound to this controller; a new one is made on every resume.
        controller.updateReceiver = controller.new UpdateReceiver();
        // The filter covers both the notification UI-update action and the sync-result action.
        IntentFilter filter = new IntentFilter("de.talnolor.notification.NotificationAction.UPDATE_UI");
        filter.addAction("rsssyncservice_result_available");
        broadcastManager.registerReceiver(controller.updateReceiver, filter);

        // Tracking and the refresh run only when the subscriptions tab is the current one.
        if ("SUBSCRIPTIONS".equals(tabSource.getCurrentTab())) {
            trackAndLoad(true);
        }
    }

    public void setRefreshingState(boolean refreshing) {
        // Returns early while refreshLayout is not yet set, that is, before onCreateView.
        if (refreshLayout == null) {
            return;
        }
        // Turning the spinner on is skipped when it is already running; turning it off is always
        // applied.
        if (refreshing && !refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        } else if (!refreshing) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(de.talnolor.android.R.layout.haf_screen_subscriptions, container, false);

        globalPauseSwitch = rootView.findViewById(R.id.push_global_pause_switch);
        // The switch is hidden unless PUSH_HIDE_GLOBAL_PUSH_PAUSE is explicitly false, because the
        // default of true hides it.
        ViewUtils.setVisibilityOrDefault(globalPauseSwitch,
                !AppConfig.sharedInstance.settings.getBoolean("PUSH_HIDE_GLOBAL_PUSH_PAUSE", true),
                View.GONE);

        refreshLayout = rootView.findViewById(R.id.swipe_refresh);
        // Pull-to-refresh gestures work only when AppConfig allows them, but refreshListener is
        // attached at the end either way.
        refreshLayout.setEnabled(AppConfig.sharedInstance.hasPullToRefresh());
        ViewUtils.applyAccentColor(refreshLayout);
        subscriptionList = rootView.findViewById(R.id.list_subscriptions);

        // Reusing an existing controller keeps its items and LiveData when the view is recreated.
        // Only the first creation builds a new one, with this screen as its callback.
        this.manager = this.manager == null
                ? new SubscriptionsController(this.requireContext(), this)
                : this.manager;
        // The adapter gets the list's smoothScrollToPosition as its scroll callback and starts
        // with the controller's current items.
        adapter = new SubscriptionAdapter(subscriptionList::smoothScrollToPosition);
        subscriptionList.setAdapter(adapter);

        adapter.setItems(this.manager.subscriptionItems, false);

        // The switch is wired to pausedLiveData twice. observeChecked gets the value mapped
        // through SubscriptionsController.toSwitchState. PushUtils.bindCheckedState gets the raw
        // LiveData, but only when the layout has the switch.
        observeChecked(globalPauseSwitch, Transformations.map(manager.pausedLiveData, SubscriptionsController::toSwitchState));

        Switch pauseSwitch = globalPauseSwitch;
        MutableLiveData<Boolean> pausedLiveData = this.manager.pausedLiveData;
        if (pauseSwitch != null) {
            PushUtils.bindCheckedState(pauseSwitch, this, pausedLiveData);
        }

        View noSubscriptions = rootView.findViewById(R.id.push_text_no_subscriptions);
        MutableLiveData<Boolean> isListEmptyLiveData = this.manager.emptyLiveData;

        // The empty-list text follows emptyLiveData and is bound only if the layout contains it.
        if (noSubscriptions != null) {
            HafasUtils.bindVisibleOrGone(noSubscriptions, this, isListEmptyLiveData);
        }

        refreshLayout.setOnRefreshListener(refreshListener);
        return rootView;
    }

    @Override
    public void showRouteSubscription(Connection con, ConnectionList conList, ConnectionTaskRunner req, PushSubscription item) {
        // Opens connection details for a subscribed route, replacing the page under
        // previousScreen. The false flag and the subscription are passed straight through.
        ConnectionDetailsFragment screen = new ConnectionDetailsFragment(appContext, previousScreen, con, conList, req, false, item);
        appContext.getPageHost().replacePage(screen, previousScreen, "push", 7);

    }

    @Override
    public void showSubscriptionNotice(PushSubscription item, ConnectionRequest req) {
        // The overview is built with MainConfig's isPushAlternativesUseSot flag and starts loading
        // req before it is shown.
        ConnectionOverviewFragment screen = PushUtils.newConnectionView(previousScreen, item, MainConfig.getInstance().isPushAlternativesUseSot());
        screen.loadConnections(req);
        appContext.getPageHost().replacePage(screen, previousScreen, "push", 7);
    }

    @Override
    public void showConfirmDialog(String message, PushSubscription item) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(message)
                .setPositiveButton(de.talnolor.android.R.string.haf_ok, (dialogInterface, i) -> {
                    // OK records alarm event 4 with the subscription type and removes the
                    // subscription by id; Cancel only closes the dialog.
                    PushUtils.trackAlarmEvent(4, item.getType());
                    this.manager.removeSubscription(item.getId());
                })
                .setNegativeButton(R.string.haf_cancel, null);

        builder.show();
    }

    @Override
    public void showRegistrationDialog(String message, FeedSubscription offer) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(message)
                .setPositiveButton(de.talnolor.android.R.string.haf_ok, (dialogInterface, i) -> {
                    // Only offers with a context feed are deleted. Any exception is shown to the
                    // user, and the field is cleared and the broadcast sent only if deleteFeed
                    // returns normally.
                    if (offer.getContextFeed().length() > 0) {
                        RequestParams params = HciUtilsKt.createRequestHandler(getContext());
                        try {
                            PushUtils.trackNewsAlarm(4);
                            HciUtilsKt.deleteFeed(getContext(), params, PushRegistrationHandler.getInstance().getRegistrationId(getContext()), offer.getContextFeed());
                            // Clearing the context feed means a later confirmation for the same
                            // offer skips the whole block, because the length check then fails.
                            offer.setContextFeed("");
                            new OptionHandlerMapType(getContext()).update(offer);
                            Intent intent = new Intent("de.talnolor.notification.NotificationAction.UPDATE_UI");
                            LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent);
                        } catch (Exception e) {
                            // Falls back to toString when the exception has no localized message,
                            // so the dialog is not given a null message.
                            new AlertDialog.Builder(requireContext())
                                    .setMessage(e.getLocalizedMessage() != null ? e.getLocalizedMessage() : e.toString())
                                    .setPositiveButton(de.talnolor.android.R.string.haf_ok, null)
                                    .show();
                        }
                    }
                })
                .setNegativeButton(R.string.haf_cancel, null);

        builder.show();
    }

    @Override
    public void showPositiveDialog(String message, ConnectionAlert item) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(message)
                .setPositiveButton(de.talnolor.android.R.string.haf_ok, new AlertConfirmListener(this, item))
                .setNegativeButton(R.string.haf_cancel, null);

        builder.show();
    }

    @Override
    public void showAlarmEditor(PushSubscription item) {
        // On subscribe, the new screen goes back one page; on tablets the list also stops loading
        // through stopLoading.
        SubscriptionEditScreen screen = new SubscriptionEditScreen(appContext, item, false, previousScreen, (s) -> {
            s.handleBackPress();
            if (AppUtils.isTablet) {
                stopLoading();
            }
        });
        // Every editor opener here calls pushPage with the same arguments: previousScreen as
        // parent and the "push" tag.
        this.appContext.getPageHost().pushPage(screen, this.previousScreen, "push", 7, false);
    }

    @Override
    public void showSubscribeScreen(PushSubscription item) {
        // Same callback as the alarm editor, but for SubscribeScreen. Passing isNew as false keeps
        // its delete button visible.
        SubscribeScreen screen = new SubscribeScreen(appContext, item, false, previousScreen, (s) -> {
            s.handleBackPress();
            if (AppUtils.isTablet) {
                stopLoading();
            }
        });
        this.appContext.getPageHost().pushPage(screen, this.previousScreen, "push", 7, false);
    }

    @Override
    public void showSubscriptionScreen(PushSubscription item) {
        // The product-flag screen gets previousScreen as its parent, so accepting there swaps back
        // to previousScreen.
        MonitorFlagsScreen settingsScreen = new MonitorFlagsScreen(appContext, previousScreen, item);
        this.appContext.getPageHost().pushPage(settingsScreen, this.previousScreen, "push", 7, false);
    }

    @Override
    public void showChannelScreen(ConnectionAlert con) {
        AlertScreen alertScreen = new AlertScreen(previousScreen, con);
        this.appContext.getPageHost().pushPage(alertScreen, previousScreen, "push", 7, false);
    }

    public void showSubscribeScreenFromList(PushSubscription item) {
        // Builds the same SubscribeScreen with the same callback as showSubscribeScreen.
        SubscribeScreen screen = new SubscribeScreen(appContext, item, false, previousScreen, (s) -> {
            s.handleBackPress();
            if (AppUtils.isTablet) {
                stopLoading();
            }
        });
        this.appContext.getPageHost().pushPage(screen, this.previousScreen, "push", 7, false);
    }

    @Override
    public void showRouteScreen(PushSubscription item) {
        // Journey details for the subscription's journey, with null as the last constructor
        // argument.
        JourneyDetailsScreen screen = new JourneyDetailsScreen(this.appContext, this.previousScreen, item.getJourney(), null);
        this.appContext.getPageHost().replacePage(screen, this.previousScreen, "push", 7);
    }

    @Override
    public void showDetailScreen(String id) {
        DetailScreen detailScreen = new DetailScreen(this.appContext, this.previousScreen, id);
        this.appContext.getPageHost().replacePage(detailScreen, this.previousScreen, "push", 7);
    }

    @Override
    public void notifyItemsChanged(List<SubscriptionItem> items) {
        // Only items already in the adapter are refreshed, each at the position indexOf finds
        // through equals; items not found are skipped. Example: for [x, y] where only y is listed,
        // only y's row is rebound.
        for (SubscriptionItem item : items) {
            SubscriptionAdapter subscriptionAdapter = this.adapter;
            int position = subscriptionAdapter.items.indexOf(item);
            if (position >= 0) {
                subscriptionAdapter.notifyItemChanged(position);
            }
        }
    }

    @Override
    public void showItems(List<SubscriptionItem> items) {
        // Replaces the adapter's items, using the same false flag as the initial fill in
        // onCreateView.
        adapter.setItems(items, false);
    }

    @Override
    public void setRefreshingLater(boolean isRefreshing) {
        // Posts to the screen's handler instead of changing the spinner directly. The change then
        // runs later on that handler's thread, so the controller may call this from any thread.
        handler.post(() -> setRefreshingState(isRefreshing));
    }

    @Override
    public void stopLoading() {
        // Ends loading by asking the controller to refresh with false, the opposite flag to the
        // one trackAndLoad uses.
        manager.refresh(false);
    }
}
