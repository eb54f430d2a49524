/*
 * Shows one connection's details: a header (a single view, or a swipeable pager over the
 * connection list), the section list, real-time message lists, a note, the tariff area and a
 * quick-action bar, with a switch to an embedded map child fragment. The public fields hold the
 * state. setConnection is the central path: it stores the connection, reloads tariffs, rebuilds
 * the adapters, reruns refreshUi and updates an open map. Refreshes go through tariffService, and
 * their results come back in TariffListener, which calls setConnection and updateHeader on the UI
 * thread. The view is built once and reused: onCreateView attaches the listeners and onDestroyView
 * detaches them, while the broadcast receiver follows onShow and onHide.
 */
package app.connection.details;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import app.ui.option.CompleteAttributeAdapter;
import app.adapter.ConnectionDetailsAdapter;
import app.adapter.ConnectionHeaderPagerAdapter;
import app.ui.option.LoadedValue;
import app.adapter.section.AdapterListener;
import app.alert.model.ConnectionAlert;
import app.alert.reminder.ReminderManager;
import connection.alert.PushStorage;
import app.push.task.PushSendTask;
import app.hci.util.HciUtilsKt;
import app.connection.ConnectionDetailsHost;
import c.a.r.cache.ConnectionEntry;
import c.a.r.cache.FilteredDataSource;
import c.a.r.cache.HistoryCaches;
import c.a.r.cache.CacheEntry;
import app.data.model.ItemList;
import app.data.list.ItemPosition;
import app.data.model.ItemWrapper;
import app.data.model.Connection;
import app.data.model.Attribute;
import app.data.model.ConnectionList;
import app.data.model.DateTime;
import app.data.model.Journey;
import app.data.model.JourneySection;
import app.data.model.TariffAction;
import app.data.PushSubscription;
import app.data.model.Stop2;
import app.data.model.TariffActionType;
import app.data.model.TypedSection;
import app.journey.model.JourneyConnection;
import app.request.task.ListenableCall;
import app.request.task.TaskResult;
import app.core.data.request.connection.ConnectionRequest;
import app.data.request.search.ConnectionTaskListener;
import app.data.request.search.ConnectionTaskRunner;
import app.data.request.search.state.ConnectionTaskStatus;
import app.export.ConnectionExport;
import app.hci.ConfigProvider;
import app.hci.RequestParams;
import app.main.AppConfig;
import app.main.ConnectionStackNavigator;
import app.main.DefaultScreenState;
import app.main.ScreenHost;
import app.main.ScreenState;
import com.app.main.config.AppSettings;
import app.core.base.resources.styles.IconStyles;
import app.map.hint.AbstractHintLayer;
import app.map.view.MapHighlightParams;
import app.ui.message.MessageClickListener;
import app.navigation.NavigationSessionCallback;
import app.navigation.map.ConnectionMapLayer;
import app.navigation.map.ConnectionMapScreen;
import app.navigation.session.NavigationListener;
import app.navigation.session.NavigationSession;
import app.navigation.session.OptionHandlerMapType;
import app.push.subscribe.AlertScreen;
import app.push.subscribe.SubscriptionEditScreen;
import app.push.subscribe.DetailScreen;
import app.push.subscribe.SubscribeScreen;
import com.app.smartreview.SmartReviewState;
import app.settings.JourneyDetailsScreen;
import app.settings.NavigateOptionsDialog;
import app.settings.ShareDialog;
import app.sot.hint.DefaultSotHintLayer;
import app.sot.hint.SotHintLayer;
import app.wellalin.BoardType;
import app.wellalin.StationTableFragment;
import app.tariff.TariffBuilder;
import app.tariff.TariffBuilder.TariffGroup;
import app.tariff.TariffBuilder.TariffProduct;
import app.tariff.TariffBuilder.TariffResult;
import app.tariff.TariffBuilder.TariffSection;
import app.tariff.TariffInfoAdapter;
import app.tariff.TariffListScreen;
import app.tariff.TariffSelectionHandler;
import app.trm.TrmScreen;
import app.trm.TrmScreenState;
import app.ui.BaseFragment;
import app.util.HafasUtils;
import app.util.TicketLibrary;
import app.hci.task.AppUtils;
import app.connection.display.DateStyle;
import app.connection.display.ViewUtils;
import app.view.html.HtmlImageGetter;
import app.wear.CapabilityListener;
import app.wear.WearClient;
import app.wear.WearConnectionSender;
import app.wear.WearManager;
import app.wear.WearSendFailureListener;
import app.wear.WearSendSuccessListener;
import app.wear.WearState;

import com.google.android.material.snackbar.Snackbar;

import de.talnolor.app.MainConfig;
import de.talnolor.app.menu.actions.RefreshMenuAction;
import de.talnolor.app.menu.actions.SimpleMenuAction;
import de.talnolor.common.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.TalnolorDataTypes.ConnectionGisType;
import de.talnolor.data.TalnolorDataTypes.ProblemState;
import de.talnolor.data.Location;
import de.talnolor.main.TalnolorApp;
import de.talnolor.maps.screen.BasicMapScreen;
import de.talnolor.tariff.TariffUpdateTask;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.CirclePageIndicator;
import de.talnolor.ui.view.ConnectionView;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.ui.view.ExpandView;
import de.talnolor.ui.view.ProductLineView;
import de.talnolor.ui.view.QuickactionView;

import com.google.android.gms.wearable.NodeApi;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class ConnectionDetailsFragment extends BaseFragment implements ConnectionDetailsHost {
    @Nullable
    public DateTime lastUpdated;
    /**
     * True only when the fragment was created without a list for a connection found among the
     * saved favorites. TariffListener.onResult clears it, so after the first successful refresh
     * the offline hint shows only if hybrid real-time still applies.
     */
    public boolean fromReconstruction;
    /**
     * Recomputed on every updateSubscriptionSection run, which each refreshUi triggers. While it
     * is true, the reminder and alert actions answer with an explanatory dialog instead of opening
     * a screen, and refreshUi leaves the push button marked unavailable.
     */
    public boolean subscriptionDisabled = false;
    /**
     * Read only by refreshUi, which shows the buy-ticket button and attaches its listener when
     * this is true.
     */
    public boolean showTicketButton = false;
    /**
     * Set from the landscape orientation at construction. When true, pager page i shows list entry
     * count-1-i, and swiping past either end asks for the opposite direction of results compared
     * with portrait.
     */
    public boolean reversedPager;
    public TextView noteText;
    public TextView dateText;
    public CustomListView connectionList;
    public QuickactionView quickActions;
    /**
     * Answers QuickactionView's questions about which actions to enable. onStart and refreshUi set
     * navigationAllowed and then hand the provider back to the view so the buttons are
     * re-evaluated.
     */
    public QuickactionStateProvider quickActionState;
    public CustomListView upperMessageList;
    public LoadedValue<Connection> headerAdapter;
    public ConnectionDetailsAdapter adapter;
    public CustomListView lowerMessageList;
    public LoadedValue<Connection> footerAdapter;
    /**
     * True while the embedded map replaces the content. The map animation listeners set it when a
     * fade ends, not when the switch starts. onCreateView reads it to restore the map, and
     * updateMenuVisibility and isBackEnabled also depend on it.
     */
    public boolean mapShown;
    public ViewGroup contentGroup;
    public ViewGroup rootView;
    /**
     * Guards against overlapping list/map switches: showList and onMapPressed return at once while
     * it is set. An animated switch sets it, its animation listener clears it 300 ms after the
     * fade ends, and onHide also clears it.
     */
    public volatile boolean transitioning;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Both tariff structures come from mConnection's tariff. The constructor builds them, so
     * QuickactionStateProvider and refreshUi can read tariffResult without a null check, and
     * onTariffUpdated rebuilds them after every connection change.
     */
    public List<TariffSection> tariffGroups;
    public TariffResult tariffResult;
    /**
     * Mirrors the last canNavigateTo result. When true, the map menu action opens the navigation
     * map screen instead of the embedded map.
     */
    public boolean enableNavigation;
    public ProgressBar tariffProgress;
    public ConnectionView connectionHeader;
    public ViewPager headerPager;
    public CirclePageIndicator pageIndicator;
    public BasicMapScreen mapScreen;
    /**
     * Route layer added to a plain BasicMapScreen. setConnection removes it before adding the
     * layer for the new connection, so only one route is drawn.
     */
    public AbstractHintLayer mapData;
    /**
     * Read only by onMapScreenShown, which removes it from the shown map when it is set.
     */
    public AbstractHintLayer savedMapData;
    public NavigateStateListener navigateState;
    @Nullable
    public TariffUpdateTask tariffUpdateTask;
    public ConnectionList connectionSet;
    public SotHintLayer sotHint;
    /**
     * Request rebuilt from the list's first connection; null without a list or when the list has
     * no first connection. A null request makes updateSubscriptionSection take its disabled
     * branch, and it stops NavigateClickListener from offering an alert.
     */
    public final ConnectionRequest connectionSource;
    /**
     * Notified at the end of every setConnection with the new connection; it may stay null.
     */
    public ConnectionChangeListener connectionListener;
    public TextView offlineText;
    public View externalContentContainer;
    /**
     * True only while the sticky external-content button is configured and visible. showMap and
     * showList then fade its container together with the content.
     */
    public boolean externalContentSticky = false;
    public View alternativesButton;
    /**
     * Makes sure isWearAvailable issues the watch capability query at most once per fragment
     * instance.
     */
    public boolean wearRegistered = false;
    /**
     * Journey the user tapped before its data was complete. While it is set, further taps on
     * incomplete journeys are ignored. TariffListener.onResult looks for the matching journey in
     * the reloaded connection and clears it.
     */
    public Journey pendingStop = null;
    public boolean fromSearch;
    public ConnectionHeaderPagerAdapter pagerAdapter;
    /**
     * Connection task runner handed in by the caller; it may be null. In that case no refresh can
     * run, no TariffListener exists, and swiping past the pager ends loads nothing.
     */
    public final ConnectionTaskRunner tariffService;
    public Connection mConnection;
    /**
     * Comma-separated section names built by updateSubscriptionSection. When it is non-null, the
     * alert actions first show a confirmation that lists these sections.
     */
    public String subscriptionSummary = null;
    /**
     * Subscription handed to the constructor. When present, its id takes precedence over the
     * channel stored for the connection.
     */
    public PushSubscription connectionInfo;
    public TariffListener tariffListener;
    public UpdateReceiver updateReceiver;
    public SimpleMenuAction mapAction;
    public SimpleMenuAction listAction;
    /**
     * Kept as one instance so updateHeader can remove it before adding it again; however often the
     * header updates, it stays registered once.
     */
    private final PageChangeListener headerPageListener = new PageChangeListener();

    @Override
    public final Connection getConnection() {
        return mConnection;
    }

    public ConnectionDetailsFragment(ScreenHost screenStack, BaseFragment parent, Connection c, ConnectionList cs, ConnectionTaskRunner dialogTask, boolean comingFromSearch) {
        this(screenStack, parent, c, cs, dialogTask, comingFromSearch, null);
    }

    public ConnectionDetailsFragment(ScreenHost screenStack, BaseFragment parent, Connection c, ConnectionList cs, ConnectionTaskRunner dialogTask, boolean comingFromSearch, PushSubscription subscription) {
        super(screenStack);
        mConnection = c;
        connectionSet = cs;
        tariffService = dialogTask;
        connectionInfo = subscription;
        setTitle2(getContext().getString(R.string.haf_title_conn_details));
        reversedPager = AppUtils.isLandscape(screenStack.getContext());
        fromSearch = comingFromSearch;

        connectionSource = cs != null && cs.getFirstConnection() != null
                ? new ConnectionRequest(cs.getFirstConnection()) : null;

        adapter = new ConnectionDetailsAdapter(appContext, c);
        IconStyles styles = IconStyles.getInstance(getContext());

        headerAdapter = new LoadedValue<>(getContext(), styles.styles.get("ConnectionDetailsHeader"), c);
        footerAdapter = new LoadedValue<>(getContext(), styles.styles.get("ConnectionDetailsFooter"), c);

        // The refresh callback and TariffListener exist only when a runner was given, which is why
        // onCreateView, onDestroy and onDestroyView check before touching listeners.
        if (dialogTask != null) {
            tariffListener = new TariffListener();
            adapter.refreshCallback = dialogTask::startRefresh;
        }

        // Built at once from whatever tariff the connection already carries; loadTariffIfNeeded
        // may replace both once the view exists.
        tariffResult = new TariffBuilder().buildResult(appContext.getContext(), appContext.getPageHost(), c.getTariff(), true, c.getReconstructionKey());
        tariffGroups = new TariffBuilder().buildSections(appContext.getContext(), appContext.getPageHost(), c.getTariff(), c);

        // A given list wins. Otherwise a saved favorite supplies its stored departure time and
        // marks the data as reconstructed. For a connection that is neither, lastUpdated stays
        // null and fromReconstruction stays false.
        if (cs != null) {
            lastUpdated = cs.getOrigin();
        } else if (HistoryCaches.isConnectionFavorite(c)) {
            CacheEntry entry = ((FilteredDataSource) HistoryCaches.getConnectionStore()).find(c);
            lastUpdated = entry instanceof ConnectionEntry
                    ? ((ConnectionEntry) entry).getDepartureTime() : null;
            fromReconstruction = true;
        }

        updateReceiver = new UpdateReceiver();
        // Deferred action kept for the base class; when it runs, it navigates to the parent screen
        // passed to this constructor.
        pendingNavigation = () -> navigateTo(parent);

        markMenuDirty();

        // The refresh menu entry needs three things: the refresh-button config, canRefresh (config
        // flag, not offline search, not hybrid real-time) and a runner. The entry calls
        // refreshConnection.
        if (AppConfig.sharedInstance.hasButtonRefresh() && canRefresh() && dialogTask != null) {
            addMenuAction(new RefreshMenuAction(10, this::refreshConnection));
        }

        if (AppConfig.instance.settings.getBoolean("DETAILS_EXPORT_COMMAND", false)) {
            addMenuItemWithIcon(R.string.haf_details_export, de.talnolor.android.R.drawable.haf_action_share, 5, this::showExportDialog);
        }

        // Both the map and the list actions are always added; updateMenuVisibility then shows at
        // most one of them, depending on mapShown.
        mapAction = addMenuItemWithIcon(R.string.haf_show_map, de.talnolor.android.R.drawable.haf_action_map, 5, this::onMapPressed);
        listAction = addMenuItemWithIcon(R.string.haf_show_list, de.talnolor.android.R.drawable.haf_action_connection, 5, this::showList);

        updateMenuVisibility();
    }

    /**
     * Null journeys are ignored, which is how an unmatched pending stop from
     * TariffListener.onResult ends quietly. An incomplete journey triggers a reload only for a
     * JourneyConnection with no reload already pending; otherwise the tap does nothing. A complete
     * journey opens the journey details screen at its departure stop.
     */
    public final void handleStopSelection(@Nullable Journey journey) {
        if (journey != null) {
            if (!journey.isComplete()) {
                // reload the connection first, the selection is handled once the result arrives
                if (mConnection instanceof JourneyConnection && pendingStop == null) {
                    pendingStop = journey;
                    refreshConnection();
                }
            } else {
                // Cleared here as well, so a pending selection settled by a later tap on a
                // complete journey is not repeated when the reload result arrives.
                pendingStop = null;

                JourneyDetailsScreen screen = new JourneyDetailsScreen(appContext, this, journey, journey.getDepartureStop());
                appContext.getPageHost().swapPages(screen, this, 7);
            }
        }
    }

    /**
     * True when a push channel is stored for this connection or a reminder exists for it; used to
     * set the push button state.
     */
    public final boolean hasPushOptions() {
        boolean hasSubscription = PushStorage.getStoredChannel(getContext(), mConnection) != null;
        boolean hasReminder = ReminderManager.getInstance(getContext()).hasReminder(mConnection);
        return hasSubscription || hasReminder;
    }

    /**
     * Applies only with the pin-to-watch config flag and a connection that is not walk-, bike- or
     * car-only. The first qualifying call starts an asynchronous capability query for
     * "wear_device" nodes through WearNodeListener. Every call returns the shared
     * WearState.available, so the answer can change once the query reports.
     */
    public final boolean isWearAvailable() {
        AppSettings settings = AppConfig.instance.settings;
        boolean available = false;
        if (settings.getBoolean("DETAILS_PIN_TO_WATCH_AVAILABLE", false) && !isIndividualTransportOnly()) {
            if (!wearRegistered && AppUtils.isWearSupported()) {
                wearRegistered = true;
                Context context = getContext();
                WearNodeListener nodeListener = new WearNodeListener(this);
                WearClient.getInstance(context).queryCapability("wear_device", new CapabilityListener(nodeListener));
            }
            available = WearState.available;
        }
        return available;
    }

    /**
     * Counterpart of onShow: it stops the legend animation and unregisters the broadcast receiver.
     * It also clears transitioning, so a fade cut short by leaving the screen cannot lock the
     * list/map switch.
     */
    @Override
    public void onHide() {
        adapter.legend.stop();
        resumed = false;
        LocalBroadcastManager
                .getInstance(getContext())
                .unregisterReceiver(updateReceiver);
        transitioning = false;
    }

    /**
     * Cancels a running tariff load first so it cannot report back for a connection about to be
     * replaced. With a runner, the result arrives later in TariffListener. Without one, a
     * pull-to-refresh spinner is stopped at once, because nothing else would end it.
     */
    public void refreshConnection() {
        if (tariffUpdateTask != null) {
            tariffUpdateTask.cancel(true);
        }
        tariffUpdateTask = null;

        // if we have a task executor within the activity/fragment, use it
        if (tariffService != null) {
            tariffService.startTask(mConnection);

        } else if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * mConnection is assigned first because every later step reads it. The adapter's view list is
     * cleared before it is repopulated; otherwise the rows of the old connection would stay next
     * to the new ones.
     */
    public final void setConnection(Connection c) {
        mConnection = c;
        loadTariffIfNeeded();

        ConnectionDetailsAdapter detailsAdapter = adapter;
        detailsAdapter.connection = c;
        detailsAdapter.legend.setConnection(c);
        detailsAdapter.views.clear();
        detailsAdapter.populateViews(detailsAdapter.views);
        adapter.refresh();

        headerAdapter.setData(c);
        headerAdapter.update();

        footerAdapter.setData(c);
        footerAdapter.update();

        refreshUi();

        invalidateMenu();

        if (connectionListener != null) {
            connectionListener.onConnectionChanged(mConnection);
        }

        // An open map follows the new connection. A ConnectionMapScreen updates its route layer in
        // place and refits. A plain map screen has its old route layer removed before the new one
        // is added, so two routes never show at once.
        if (this.mapScreen != null) {

            if (this.mapScreen instanceof ConnectionMapScreen) {
                ConnectionMapScreen connectionMapScreen = (ConnectionMapScreen) this.mapScreen;
                ((ConnectionMapLayer) (connectionMapScreen.connectionLayer)).setConnection(c);
                ((ConnectionMapLayer) (connectionMapScreen.connectionLayer)).setAutoFit(true);
            } else {
                if (mapData != null) {
                    this.mapScreen.removeMapData(mapData);
                }

                mapData = this.mapScreen.createConnectionLayer(c);
                this.mapScreen.addMapData(mapData, false, null);
            }
        }
    }

    /**
     * Resume and pause are routed into onShow and onHide, so the receiver and the legend animation
     * follow the fragment's visibility.
     */
    @Override
    public void onResume() {
        super.onResume();
        onShow();
    }

    @Override
    public void onPause() {
        super.onPause();
        onHide();
    }

    /**
     * Records a screen view and a review event, redraws all dynamic parts and restarts the legend
     * only when the adapter is active. It then listens for the local UI-update broadcast, whose
     * receiver just calls refreshUi.
     */
    @Override
    public void onShow() {
        super.onShow();

        Webbug.trackScreen(requireActivity(), "tripplanner-details");
        SmartReviewState.getInstance(getContext()).registerEvent(3);

        refreshUi();

        if (adapter.active) {
            adapter.legend.start();
        }

        LocalBroadcastManager.getInstance(getContext()).registerReceiver(updateReceiver,
                new IntentFilter("de.talnolor.notification.NotificationAction.UPDATE_UI"));
    }

    /**
     * The page indicator is visible only with a list and the swipe-header config. The pager
     * replaces the single header only when, in addition, the screen was not opened from search.
     * Its adapter is created once and reused on later calls.
     */
    public final void updateHeader() {
        if (pageIndicator != null && AppConfig.sharedInstance.isDetailsSwipeHeaderEnabled()) {
            pageIndicator.setVisibility(connectionSet != null ? View.VISIBLE : View.INVISIBLE);
        } else {
            ViewUtils.setVisibilityOrDefault(pageIndicator, false, View.GONE);
        }

        if (connectionSet != null && AppConfig.sharedInstance.isDetailsSwipeHeaderEnabled() && !fromSearch) {
            if (pagerAdapter == null) {
                pagerAdapter = new ConnectionHeaderPagerAdapter(appContext);
                if (headerPager != null) {
                    headerPager.setAdapter(pagerAdapter);
                }
            }

            pagerAdapter.setConnections(connectionSet);
            pagerAdapter.notifyDataSetChanged();

            // The current connection is matched by identity. An equal but different instance is
            // not found, and the pager then stays at page 0; if the list holds the same instance
            // twice, the last match wins.
            int position = 0;

            for (int i = 0; i < connectionSet.getConnectionCount(); i++) {
                if (mConnection == connectionSet.getConnection(i)) {
                    position = i;
                }
            }

            // When a loading row is shown ahead of the connections, every connection page shifts
            // by one.
            if (connectionSet.isLoading() && AppConfig.sharedInstance.isLocationInfoFeederFetcherShown()) {
                position++;
            }

            // Example: five connections, current at index 1, no loading row. position is 1 and
            // reversedPosition is 5-1-1 = 3, so a landscape pager opens page 3.
            int reversedPosition = connectionSet.getConnectionCount() - 1 - position;

            if (headerPager != null) {
                headerPager.setCurrentItem(reversedPager ? reversedPosition : position);
                // Removing before adding keeps exactly one registration of the listener, however
                // often the header is updated.
                headerPager.removeOnPageChangeListener(headerPageListener);
                headerPager.addOnPageChangeListener(headerPageListener);
                headerPager.setVisibility(View.VISIBLE);
            }
            if (pageIndicator != null) {
                pageIndicator.setVisibility(View.VISIBLE);
                pageIndicator.setViewPager(headerPager);
            }
            if (connectionHeader != null) {
                connectionHeader.setVisibility(View.GONE);
            }
        } else {
            // Without the pager, the single header view shows the current connection together with
            // the request.
            if (headerPager != null) {
                headerPager.setVisibility(View.GONE);
            }
            if (connectionHeader != null) {
                connectionHeader.setConnection(connectionSource, mConnection, -1, -1, false, true, null, "ConnectionDetailsHeaderInfo", null);
                connectionHeader.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Opens the share dialog from the menu entry, which exists only with the export config;
     * ShareClickListener does the same from the quick actions.
     */
    public final void showExportDialog() {
        ShareDialog dialog = new ShareDialog(getContext(), mConnection);
        dialog.dialog.show();
    }

    /**
     * Ignored while a switch is running. The map leaves the child list and loses its parent link
     * before its fragment is removed with a fade.
     */
    public final void showList() {
        if (transitioning) return;

        if (mapScreen != null) {
            childFragments.remove(mapScreen);
            mapScreen.parentScreen = null;
        }
        // The map may have fetched routes of sections (a walk's name and length): the rows anew.
        adapter.rebuild();

        getChildFragmentManager().beginTransaction()
                .setCustomAnimations(de.talnolor.android.R.anim.haf_fade_in, de.talnolor.android.R.anim.haf_fade_out)
                .remove(mapScreen)
                .commit();

        // The content fades back in. MapExitAnimationListener resets mapShown and the menu when
        // the fade ends and releases transitioning 300 ms later.
        if (contentGroup != null) {
            contentGroup.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(getContext(), de.talnolor.android.R.anim.haf_fade_in);
            animation.setAnimationListener(new MapExitAnimationListener());
            contentGroup.startAnimation(animation);

            if (externalContentSticky && externalContentContainer != null) {
                animation = AnimationUtils.loadAnimation(getContext(), de.talnolor.android.R.anim.haf_fade_in);
                animation.setAnimationListener(new FadeAnimationListener(true));
                externalContentContainer.startAnimation(animation);
            }
        }

        // The result host's banner now follows this fragment's back state, since the map no longer
        // decides it.
        ScreenState screenState = appContext.getResultHost();
        ((DefaultScreenState) screenState).setBannerExpanded(isBackEnabled());
        // Set last, so the guard at the top blocks further presses until the exit animation
        // releases it.
        transitioning = true;
    }

    /**
     * While navigation for this connection is active, the press opens the navigation map screen
     * and disables the map action until onStart enables it again. Otherwise the embedded map fades
     * in.
     */
    public final void onMapPressed() {
        if (transitioning) return;
        Webbug.trackEvent("map-pressed");

        if (enableNavigation) {
            mapAction.setEnabled(false);
            appContext.getPageHost().swapPages(new ConnectionMapScreen(appContext, this), this, 7);

        } else {
            showMap(true);
        }
    }

    /**
     * The created or reused map becomes a child of this fragment and replaces the detail
     * container's contents. With animate false, which onCreateView uses to restore a map that was
     * open, the content is hidden at once and transitioning stays false because no animation
     * listener will clear it.
     */
    public final void showMap(boolean animate) {
        BasicMapScreen screen = createMapScreen(null);
        mapScreen = screen;
        childFragments.add(screen);
        screen.parentScreen = this;

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (animate) {
            transaction.setCustomAnimations(de.talnolor.android.R.anim.haf_fade_in, de.talnolor.android.R.anim.haf_fade_out);
        }

        transaction
                .replace(R.id.fragment_connection_detail, mapScreen)
                .commit();

        if (contentGroup != null) {
            if (animate) {
                Animation animation = AnimationUtils.loadAnimation(getContext(), de.talnolor.android.R.anim.haf_fade_out);
                animation.setAnimationListener(new MapEntryAnimationListener(contentGroup));
                contentGroup.startAnimation(animation);

            } else {
                contentGroup.setVisibility(View.GONE);
            }

            if (externalContentSticky && externalContentContainer != null) {

                if (animate) {
                    Animation animation = AnimationUtils.loadAnimation(getContext(), de.talnolor.android.R.anim.haf_fade_out);
                    animation.setAnimationListener(new FadeAnimationListener(false));

                    externalContentContainer.startAnimation(animation);
                } else {
                    ViewUtils.setVisibilityOrDefault(externalContentContainer, false, View.GONE);
                }
            }
        }

        // The banner state is taken from the map screen, which decides back handling while it is
        // shown.
        ScreenState screenState = appContext.getResultHost();
        ((DefaultScreenState) screenState).setBannerExpanded(mapScreen.isBackEnabled());
        // Only an animated switch blocks further presses; its listener clears the flag afterwards.
        transitioning = animate;

        Webbug.trackScreen(requireActivity(), "map", new Webbug.Param("type", "tripdetails"));
    }

    /**
     * There are three outcomes. Without a target, an existing map is reused. Without a target and
     * with the swipe-map config, a ConnectionMapScreen with an auto-fitted route layer is created.
     * Otherwise a plain map gets a new route layer in mapData, which is added only without a
     * target. A target section is then focused, either by showSection or by a non-animated
     * highlight of its zoom points with padding 50.
     */
    public final BasicMapScreen createMapScreen(@Nullable JourneySection target) {
        boolean useOsm = true;
        // useOsm is false only when a map already exists and no target is given; the existing map
        // is then returned with its title reset and no new layer.
        if (mapScreen != null && target == null) {
            useOsm = false;
        }

        BasicMapScreen mapScreen;

        if (!useOsm) {
            mapScreen = this.mapScreen;

        } else if (AppConfig.instance.settings.getBoolean("DETAILS_MAP_SWIPE_ENABLED", false)
                && target == null) {
            ConnectionMapScreen connectionMapScreen = new ConnectionMapScreen(appContext, this, mConnection, false);
            ((ConnectionMapLayer) (connectionMapScreen.connectionLayer)).setConnection(mConnection);
            ((ConnectionMapLayer) (connectionMapScreen.connectionLayer)).setAutoFit(true);
            mapScreen = connectionMapScreen;
        } else {
            mapScreen = new BasicMapScreen(null, appContext, this);

            mapData = mapScreen.createConnectionLayer(mConnection);
            if (target == null) {
                mapScreen.addMapData(mapData, false, null);
            }
        }

        // A reused map never reaches this step, because useOsm is false only when target is null.
        if (useOsm && target != null) {
            if (MainConfig.instance2.settings.getBoolean("QUICK_WALK_DIRECTIONS_CONNECTION_DETAILS", false)) {
                mapScreen.showSection(target, mapData, false);
            } else {
                MapHighlightParams params = new MapHighlightParams();
                params.animated = Boolean.FALSE;
                params.padding = 50;
                params.points = HafasUtils.getZoomPoints(target, 0.0F, 0.0F, 0.0F, 0.0F, 15);
                mapScreen.setHighlight(params);
            }
        }

        mapScreen.setTitle2(title);

        return mapScreen;
    }

    /**
     * Attaches the connection and request to the tariff action before handing it on, so the
     * handler acts for this trip.
     */
    public void onExternalContentClicked(TariffAction info, View sourceView) {
        info.connection = mConnection;
        info.request = connectionSource;
        AppUtils.handleTariffAction(requireContext(), info, getNavigator(), appContext, "tariffcontent-pressed");
    }

    /**
     * Returns early when the fragment has no context, for example when a load finishes after
     * detaching. Otherwise the finished task is forgotten, both tariff structures are rebuilt from
     * the connection's current tariff, and the tariff area leaves its loading state.
     */
    public final void onTariffUpdated() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        tariffUpdateTask = null;
        tariffGroups = new TariffBuilder().buildSections(context, getNavigator(), mConnection.getTariff(), mConnection);
        tariffResult = new TariffBuilder().buildResult(context, getNavigator(), mConnection.getTariff(), true, mConnection.getReconstructionKey());
        setTariffLoading(false);
    }

    /**
     * Loads only when the connection has no tariff yet and the config asks for loading on the
     * details screen. The progress shows first and any earlier load is cancelled. The completion
     * callback ignores its success flag and always rebuilds, so a failed load shows whatever
     * tariff is present. In every other case the structures are rebuilt immediately.
     */
    public final void loadTariffIfNeeded() {
        if (!mConnection.isTariffLoaded() && AppConfig.sharedInstance.getTariffRefreshMode() == MainConfig.TariffRefreshMode.CON_DETAILS) {
            setTariffLoading(true);
            if (tariffUpdateTask != null) {
                tariffUpdateTask.cancel(true);
            }
            tariffUpdateTask = new TariffUpdateTask(this, requireContext(), success -> onTariffUpdated());
            tariffUpdateTask.execute(new Connection[]{mConnection});
        } else {
            onTariffUpdated();
        }
    }

    /**
     * Outside map mode, only the map action may show (config flag, not on tablets); in map mode,
     * only the list action (not on tablets). Tablets therefore show neither.
     */
    public final void updateMenuVisibility() {
        if (!mapShown) {
            mapAction.setVisible(AppConfig.instance.settings.getBoolean("DETAILS_MAP_COMMAND", false) && !AppUtils.isTablet);
            listAction.setVisible(false);
        } else {
            listAction.setVisible(!AppUtils.isTablet);
            mapAction.setVisible(false);
        }
    }

    /**
     * rootView is inflated and its fixed views looked up only on the first call. Later calls reuse
     * it after detaching it from its old parent, because a view can have only one parent.
     * Everything after that block runs on every call: tariff loading, header, refresh and list
     * listeners, quick actions, restoring an open map, and adding TariffListener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        quickActionState = new QuickactionStateProvider();

        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(de.talnolor.android.R.layout.haf_screen_connection_details, container, false);

            contentGroup = (ViewGroup) rootView.findViewById(R.id.view_connection_detail_container);
            // Pull-to-refresh exists only when the layout's container is a SwipeRefreshLayout;
            // otherwise swipeRefresh stays null and every use checks for that.
            swipeRefresh = contentGroup instanceof SwipeRefreshLayout
                    ? (SwipeRefreshLayout) contentGroup : null;

            connectionHeader = (ConnectionView) rootView.findViewById(R.id.connection_detail_head);
            connectionHeader.setWalkInfoVisible(false);

            dateText = (TextView) rootView.findViewById(R.id.text_date);
            connectionList = (CustomListView) rootView.findViewById(R.id.list_connection);

            // get references to rt message containers
            upperMessageList = (CustomListView) rootView.findViewById(R.id.rt_upper_message_list);
            lowerMessageList = (CustomListView) rootView.findViewById(R.id.rt_lower_message_list);

            noteText = (TextView) rootView.findViewById(R.id.text_note);
            quickActions = (QuickactionView) rootView.findViewById(R.id.connection_detail_navigation_quickactions);
            tariffProgress = (ProgressBar) rootView.findViewById(R.id.progress_load_tariffs);

            // Add complete legend
            CustomListView completeLegend = (CustomListView) rootView.findViewById(R.id.connection_detail_legend_list);
            if (completeLegend != null) {
                // collect the attributes shown in the product lines, without duplicates
                HashMap attributes = new LinkedHashMap<>();
                // Collects the attributes of every expandable product line. Because they are keyed
                // by id, an attribute shown on several lines appears once, in first-seen order,
                // holding the last instance put.
                for (View child : adapter.views) {
                    if (child instanceof ExpandView) {
                        ViewGroup content = ((ExpandView) child).contentView;
                        if (content instanceof ProductLineView) {
                            for (ItemWrapper item : ((ProductLineView) content).items) {
                                attributes.put(((Attribute) item.getItem()).getId(), item.getItem());
                            }
                        }
                    }
                }

                ItemList completeLegendConnectionProperties = new ItemList<>();

                for (Attribute connectionProperty : (Collection<Attribute>) attributes.values()) {
                    ItemWrapper wrapper = new ItemWrapper<>(connectionProperty, new ItemPosition(-1, -1, null));
                    completeLegendConnectionProperties.entries.add(wrapper);
                }

                // An empty legend hides the list instead of showing an empty frame.
                if (completeLegendConnectionProperties.size() == 0) {
                    completeLegend.setVisibility(View.GONE);
                } else {
                    completeLegend.setAdapter(new CompleteAttributeAdapter(getContext(), completeLegendConnectionProperties, null));
                }
            }

            /* SoT hint */
            View sotHintView = rootView.findViewById(R.id.sot_hint_layout);
            // The SoT hint receives the list so refreshUi can later decide its visibility and show
            // the list's origin date.
            sotHint = new DefaultSotHintLayer(appContext, sotHintView);
            sotHint.setConnectionSet(connectionSet);

            offlineText = (TextView) rootView.findViewById(R.id.text_offline);

            alternativesButton = rootView.findViewById(R.id.button_show_alternatives);
            if (alternativesButton != null) {
                alternativesButton.setOnClickListener(new AlternativesClickListener());
            }

        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }

        loadTariffIfNeeded();
        // The pager and indicator are looked up on every call, because updateHeader below and
        // onDestroyView depend on them.
        headerPager = (ViewPager) rootView.findViewById(R.id.connection_detail_head_pager);
        pageIndicator = (CirclePageIndicator) rootView.findViewById(R.id.connection_detail_head_pager_indicator);

        updateHeader();

        if (swipeRefresh != null) {
            swipeRefresh.setOnRefreshListener(new RefreshListener());
            ViewUtils.applyAccentColor(swipeRefresh);
        }

        quickActionState = new QuickactionStateProvider();

        adapter.listener = new DetailsAdapterListener();
        connectionList.setAdapter(adapter);
        connectionList.setOnItemClickListener(new ItemClickListener());

        if (this.upperMessageList != null) {
            upperMessageList.setAdapter(headerAdapter);
            upperMessageList.setOnItemClickListener(new MessageClickListener(getContext()));
        }

        if (this.lowerMessageList != null) {
            lowerMessageList.setAdapter(footerAdapter);
            lowerMessageList.setOnItemClickListener(new MessageClickListener(getContext()));
        }

        if (quickActions != null) {
            quickActions.setQuickActionState(quickActionState);

            quickActions.setPushListener(new PushClickListener());
            quickActions.setExportListener(new ShareClickListener());
            quickActions.setCalendarListener(new CalendarClickListener());
            quickActions.setMapListener(new MapClickListener());
            quickActions.setSaveListener(new SaveClickListener());
            quickActions.setTicketListener(new TicketClickListener("tariffcontent-bar-pressed", "tariff-overview"));
            quickActions.setExtContentTariffsListener(new ExternalContentClickListener());
            quickActions.setWearListener(new WearClickListener());

            updateSubscriptionSection(mConnection, rootView, quickActions);
        }

        // Restores a map that was open when the previous view was destroyed, without animation.
        if (mapShown) {
            showMap(false);
        }

        // Each call adds the listener and onDestroyView removes it, so a recreated view does not
        // receive results twice.
        ListenableCall task = tariffService;
        if (task != null) {
            task.addListener(tariffListener);
        }

        return rootView;
    }

    /**
     * Removes the result listener once more when the fragment itself ends, so the runner keeps no
     * reference to it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        ListenableCall task = tariffService;
        if (task != null && tariffListener != null) {
            task.removeListener(tariffListener);
        }
    }

    /**
     * rootView outlives the view lifecycle, so every listener set on its child views is cleared
     * here. The pager listeners and the indicator link are dropped, and the receiver and result
     * listener are removed. No callback can then reach the fragment while it has no view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (quickActions != null) {
            quickActions.setPushListener(null);
            quickActions.setExportListener(null);
            quickActions.setCalendarListener(null);
            quickActions.setMapListener(null);
            quickActions.setNavigateListener(null);
            quickActions.setSaveListener(null);
            quickActions.setTicketListener(null);
            quickActions.setWearListener(null);
            quickActions.setExtContentTariffsListener(null);
        }

        if (adapter != null) {
            adapter.listener = null;
        }
        if (swipeRefresh != null) {
            swipeRefresh.setOnRefreshListener(null);
        }
        if (connectionList != null) {
            connectionList.setOnItemClickListener(null);
        }
        if (lowerMessageList != null) {
            lowerMessageList.setOnItemClickListener(null);
        }
        if (upperMessageList != null) {
            upperMessageList.setOnItemClickListener(null);
        }

        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(updateReceiver);
        if (headerPager != null) {
            headerPager.clearOnPageChangeListeners();
        }
        if (pageIndicator != null) {
            pageIndicator.setViewPager(null);
        }

        ListenableCall task = tariffService;
        if (task != null && tariffListener != null) {
            task.removeListener(tariffListener);
        }
    }

    /**
     * Once a navigation session is available, the quick actions get a navigate listener and the
     * allowed flag, which is false for connections in the future. A NavigateStateListener is
     * attached to the session to keep the navigate button in step, and onStop detaches it. The map
     * action is re-enabled here after onMapPressed disabled it.
     */
    @Override
    public void onStart() {
        super.onStart();
        HciUtilsKt.addNavigationObserver(this, session -> {
            quickActions.setNavigateListener(new NavigateClickListener(session));
            quickActionState.navigationAllowed = (mConnection != null && !HciUtilsKt.isInFuture(mConnection));
            quickActions.setQuickActionState(quickActionState);
            navigateState = new NavigateStateListener();
            navigateState.navigateConnection = session;
            session.addListener(navigateState);
            boolean state = canNavigateTo(navigateState.navigateConnection);
            quickActions.setNavigateButtonState(state);
            enableNavigation = state;
            enableNavigation = canNavigateTo(session);
        });
        mapAction.setEnabled(true);
    }

    /**
     * Detaches the state listener from the session it was registered with and forgets it, so the
     * next onStart begins clean.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (navigateState != null) {
            navigateState.navigateConnection.removeListener(navigateState);
        }
        navigateState = null;
    }

    /**
     * Counts the journey sections, collects those not yet running and, for the positive
     * subscription type, records their indices. Subscription is possible only when push flag 1 or
     * 2 is set, push is not hidden, no journey is running and a request exists; a message then
     * names the sections and subscriptionSummary is set. Otherwise the section is marked disabled,
     * shows its own message and makes the push button unavailable.
     */
    public final void updateSubscriptionSection(Connection c, View rootView, QuickactionView quickactionView) {
        // subscription
        if (!AppConfig.sharedInstance.hasPushFlag(Integer.MAX_VALUE)) {
            return;
        }

        boolean isNegativeSubscriptionType = AppConfig.sharedInstance.getPushConsectionSubscriptionInfo()
                .equals(MainConfig.PushSubscriptionInfo.NEGATIVE);

        List<Journey> journeysList = new LinkedList<>();
        List<Integer> positivesSectionsIdsList = new LinkedList<>();

        int pushPossibleSections = 0;
        for (int i = 0; i < c.getTransferCount(); i++) {
            if (c.getSection(i) instanceof Journey) {
                pushPossibleSections++;
                if (!isNegativeSubscriptionType) {
                    positivesSectionsIdsList.add(i);
                }
                if (!c.getSection(i).isRunning()) {
                    journeysList.add((Journey) c.getSection(i));
                }
            }
        }

        // Reset before deciding, so a connection that becomes subscribable again loses the
        // disabled state.
        subscriptionDisabled = false;

        // With section subscription switched off in config, a connection with journeys and a
        // request leaves the section untouched: no message, an unchanged summary and not disabled.
        if (!AppConfig.sharedInstance.isConsectionSubscriptionEnabled() && pushPossibleSections > 0 && connectionSource != null) {
            return;
        }

        // This reads: (push flag 1 or 2) and push not hidden for individual transport and no
        // journey already running and a request exists. Only when this is false is the
        // subscription marked disabled.
        if ((AppConfig.sharedInstance.hasPushFlag(1) || AppConfig.sharedInstance.hasPushFlag(2))
                && !shouldHidePush() && pushPossibleSections == journeysList.size() && connectionSource != null) {

            if (!journeysList.isEmpty()) {

                if (isNegativeSubscriptionType) {
                    // The negative type names every collected journey, adding its direction when
                    // it has one, and then drops the trailing separator.
                    StringBuilder builder = new StringBuilder();
                    for (int j = 0; j < journeysList.size(); j++) {
                        Journey section = journeysList.get(j);
                        String direction = section.getDirection();
                        String directionString = "";
                        if (!TextUtils.isEmpty(direction)) {
                            directionString = new StringBuilder(" ").append(getContext().getString(R.string.haf_title_stationlist_direction)).append(" ").append(direction).toString();
                        }
                        builder.append(section.getName()).append(directionString).append(", ");
                    }

                    // Example: "Line A, Line B, " has length 16, and keeping characters 0 to 13
                    // leaves "Line A, Line B". A builder shorter than 2 characters is left as it
                    // is.
                    if (builder.length() >= 2) {
                        builder = new StringBuilder(builder.subSequence(0, builder.length() - 2));
                    }

                    showSubscriptionMessage(rootView, getContext().getString(de.talnolor.android.R.string.haf_connection_subscription_sub_negative, builder.toString()),
                            de.talnolor.android.R.drawable.haf_subscription);
                    subscriptionSummary = builder.toString();
                } else {
                    // The positive type takes names from the recorded section indices, keeps only
                    // those passing the running check, and trims the separator the same way.
                    StringBuilder builder = new StringBuilder();
                    for (int idx = 0; idx < positivesSectionsIdsList.size(); idx++) {
                        JourneySection section = c.getSection(positivesSectionsIdsList.get(idx));
                        if (section instanceof Journey && section.isRunning()) {
                            builder.append(section.getName()).append(", ");
                        }
                    }
                    if (builder.length() >= 2) {
                        builder = new StringBuilder(builder.subSequence(0, builder.length() - 2));
                    }
                    showSubscriptionMessage(rootView, rootView.getContext().getString(de.talnolor.android.R.string.haf_connection_subscription_sub, builder.toString()),
                            de.talnolor.android.R.drawable.haf_subscription);
                    subscriptionSummary = builder.toString();
                }
            }
        } else {
            subscriptionDisabled = true;
            showSubscriptionMessage(rootView, rootView.getContext().getString(R.string.haf_connection_subscription_disabled), de.talnolor.android.R.drawable.haf_subscription_disabled);
            quickactionView.setPushButtonUnavailable(true);
        }
    }

    /**
     * ViewStub.inflate replaces the stub with its layout. Only the first call per view therefore
     * finds the stub and sets the icon and text; later calls find no stub and change nothing.
     */
    public final void showSubscriptionMessage(View rootView, String msg, int id) {
        ViewStub pushMessageStub = (ViewStub) rootView.findViewById(R.id.stub_subscription_state_message);
        if (pushMessageStub != null) {
            View pushMessagesInflated = pushMessageStub.inflate();
            ImageView pushMessagesImgView = (ImageView) pushMessagesInflated.findViewById(R.id.attribute_icon);
            pushMessagesImgView.setImageResource(id);
            TextView pushMessagesTextView = (TextView) pushMessagesInflated.findViewById(R.id.attribute_text);
            pushMessagesTextView.setText(msg);
        }
    }

    /**
     * Exports the current connection through the calendar export helper.
     */
    public class CalendarClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Webbug.trackEvent("calendar-pressed");
            Context context = getContext();
            Connection c = mConnection;
            HciUtilsKt.exportData(context, new ConnectionExport(c));
        }
    }

    public class ShareClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Webbug.trackEvent("share-pressed");
            ShareDialog dialog = new ShareDialog(getContext(), mConnection);
            dialog.dialog.show();
        }
    }

    /**
     * With the new activation config, the options dialog opens. Otherwise an existing channel
     * opens its message screen, and with no channel the settings for a new alert open.
     */
    public class PushClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Webbug.trackEvent("push-pressed");

            if (AppConfig.instance.settings.getBoolean("DETAILS_NEW_PUSH_ACTIVATION", false)) {
                showReminderPushOptions();
            } else {
                String channelId = getSubscriptionId();

                if (channelId == null) {
                    showIndividualAlertSettings(null);
                } else {
                    getNavigator().swapPages(new DetailScreen(appContext, ConnectionDetailsFragment.this, channelId), ConnectionDetailsFragment.this, 7);
                }
            }
        }

        /**
         * Builds two parallel lists: options holds the labels and actionIds the string resource
         * ids of the same entries in the same order. The dialog reports the chosen row, which
         * onPushOptionSelected maps through actionIds, so any entry added to one list must be
         * added to the other at the same point.
         */
        private void showReminderPushOptions() {
            //Push list options
            AppConfig config = AppConfig.sharedInstance;
            final Vector<String> options = new Vector<>();
            final Vector<Integer> actionIds = new Vector<>();

            Context context = requireContext();
            final Resources resources = context.getResources();

            final String channelId = getSubscriptionId();
            boolean isPushSingle = config.hasPushFlag(1);

            // NEW ALERT
            if (channelId == null) {
                if (isPushSingle) {
                    options.add(resources.getString(R.string.haf_pushdialog_set_connection_alert));
                    actionIds.add(R.string.haf_pushdialog_set_connection_alert);
                }
                // USE ADVANCED ALERT (for notifications settings)
                if (isPushSingle && !config.isPushSinglePushOptionsHidden()) {
                    options.add(resources.getString(R.string.haf_pushdialog_individual_alert_settings));
                    actionIds.add(R.string.haf_pushdialog_individual_alert_settings);
                }
                // COMMUTER ALERT
                if (config.hasPushFlagTwo() && hasCommuterAlert()) {
                    options.add(resources.getString(R.string.haf_pushdialog_set_commuter_alert));
                    actionIds.add(R.string.haf_pushdialog_set_commuter_alert);
                }
            }
            // MANAGE EXISTING ALERT
            else {
                // DELETE ALERT
                if (isPushSingle) {
                    options.add(resources.getString(R.string.haf_pushdialog_delete_connection_alert));
                    actionIds.add(R.string.haf_pushdialog_delete_connection_alert);
                }
                // USE ADVANCED ALERT (for notifications settings)
                if (isPushSingle && !config.isPushSinglePushOptionsHidden()) {
                    options.add(resources.getString(R.string.haf_pushdialog_individual_alert_settings));
                    actionIds.add(R.string.haf_pushdialog_individual_alert_settings);
                }
                // COMMUTER ALERT
                if (config.hasPushFlagTwo() && hasCommuterAlert()) {
                    options.add(resources.getString(R.string.haf_pushdialog_set_commuter_alert));
                    actionIds.add(R.string.haf_pushdialog_set_commuter_alert);
                }

                // The show-messages entry loads the stored channel so its title appears in
                // brackets after the label.
                if (isPushSingle && !config.settings.getBoolean("PUSH_HIDE_SINGLE_PUSH_MESSAGES", false)) {
                    PushSubscription channel = PushStorage.loadStoredChannel(context, channelId);
                    options.add(resources.getString(R.string.haf_pushdialog_show_messages) + " [" + channel.getTitle() + "]");
                    actionIds.add(R.string.haf_pushdialog_show_messages);
                }
            }

            // REMINDERs/NOTIFICATIONS
            if (config.isDetailsRemindersEnabled()) {
                if (ReminderManager.getInstance(context).hasReminder(mConnection)) {
                    options.add(resources.getString(R.string.haf_pushdialog_delete_reminders));
                    actionIds.add(R.string.haf_pushdialog_delete_reminders);
                } else {
                    options.add(resources.getString(R.string.haf_pushdialog_set_change_reminder));
                    actionIds.add(R.string.haf_pushdialog_set_change_reminder);
                }
            }

            // BUILD dialog
            String[] optionsArray = new String[options.size()];
            // setItems takes an array, so the labels are copied into one sized to the vector.
            options.copyInto(optionsArray);

            AlertDialog.Builder pushDialog = new AlertDialog.Builder(context);
            // Dismissing the dialog, whether by choosing an entry or going back, refreshes the UI
            // so the push button reflects any change.
            pushDialog.setTitle(R.string.haf_pushdialog_title)
                    .setItems(optionsArray, ((dialog, which) -> {
                        onPushOptionSelected(actionIds, channelId, dialog, which);
                    }))
                    .setOnDismissListener((dialog) -> onPushDismissed(dialog));

            pushDialog.create().show();
        }
    }

    /**
     * Dispatches on the resource id stored for the chosen row, not on its position, so the
     * changing order of options cannot misroute a choice. The commuter entry leads to
     * showSetConnectionAlert, and the advanced settings receive the current channel id, which is
     * null for a new alert.
     */
    public void onPushOptionSelected(Vector<Integer> actionIds, String channelId, DialogInterface dialog, int which) {
        int index = actionIds.elementAt(which);
        if (index == R.string.haf_pushdialog_delete_connection_alert) {
            deleteConnection();
        } else if (index == R.string.haf_pushdialog_set_connection_alert) {
            setConnectionAlert();
        } else if (index == R.string.haf_pushdialog_individual_alert_settings) {
            showIndividualAlertSettings(channelId);
        } else if (index == R.string.haf_pushdialog_set_commuter_alert) {
            showSetConnectionAlert();
        } else if (index == R.string.haf_pushdialog_show_messages) {
            showMessages(channelId);
        } else if (index == R.string.haf_pushdialog_set_change_reminder) {
            setReminder();
        } else if (index == R.string.haf_pushdialog_delete_reminders) {
            clearReminders();
        }
    }

    /**
     * Tracks the event and cancels the reminder, then refreshes so the push button no longer
     * counts the reminder.
     */
    public final void clearReminders() {
        HafasUtils.trackReminderEvent(4, ConnectionAlert.AlertType.CONNECTION_REMINDER);
        ReminderManager.getInstance(getContext()).cancelReminder(mConnection);
        refreshUi();
    }

    public void onPushDismissed(DialogInterface dialog) {
        refreshUi();
    }

    /**
     * Disabled subscriptions get an explanatory dialog. Connections more than the expiration
     * margin past arrival get a toast. Everything else opens the alert screen with the connection
     * and request.
     */
    public final void setReminder() {
        if (subscriptionDisabled) {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.haf_pushdialog_set_reminder)
                    .setMessage(R.string.haf_connection_subscription_disabled)
                    .setPositiveButton(de.talnolor.android.R.string.haf_ok, (dialog, which) -> dialog.dismiss())
                    .show();
        } else {
            if (isReminderExpired(mConnection)) {
                Toast.makeText(getContext(), getString(R.string.haf_navigation_reminder_expiration_message), Toast.LENGTH_SHORT).show();
            } else {
                AlertScreen screen = new AlertScreen(this, mConnection, connectionSource);
                getNavigator().swapPages(screen, this, 7);
            }
        }
    }

    /**
     * Nothing happens when no channel is stored. Cancelling the progress dialog cancels the
     * request, and the result goes to DeleteConnectionCallback together with the dialog.
     */
    public final void deleteConnection() {
        String channelId = PushStorage.getStoredChannel(getContext(), mConnection);
        if (channelId == null) {
            return;
        }

        Context context = getContext();
        RequestParams apiCall = new ConfigProvider(context);
        ProgressDialog progress = new ProgressDialog(getContext());
        progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                apiCall.cancel();
            }
        });

        AppUtils.createPresenter(getContext(), apiCall)
                .syncPush(channelId, new DeleteConnectionCallback(this, progress));
    }

    /**
     * Uses the list's key for this connection when a list exists. A subscription that cannot be
     * created shows the push data error. Otherwise the edit screen opens, and its result makes the
     * navigator replace this page with itself.
     */
    public final void subscribeConnection() {
        ConnectionList set = connectionSet;
        String connectionKey = set == null ? null : set.getConnectionKey(mConnection);
        PushSubscription subscription = AppUtils.createPushSubscription(getContext(), mConnection, connectionSource, false, connectionKey);
        if (subscription == null) {
            HafasUtils.showPushMissingDataError(getContext(), false);
            return;
        }

        ConnectionStackNavigator navigator = getNavigator();
        SubscriptionEditScreen screen = new SubscriptionEditScreen(appContext, subscription, true, this,
                result -> navigator.replacePage(this, this, null, 9));
        appContext.getPageHost().swapPages(screen, this, 7);
    }

    /**
     * Same request and progress setup as deleteConnection. A channel that cannot be built from the
     * connection and request shows the push data error before anything is sent; otherwise the send
     * result goes to SendPushCallback along with the channel.
     */
    public final void sendConnectionByPush() {
        Context context = getContext();
        RequestParams apiCall = new ConfigProvider(context);
        ProgressDialog progress = new ProgressDialog(getContext());
        progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                apiCall.cancel();
            }
        });

        PushSubscription channel = AppUtils.createConnectionSubscription(getContext(), mConnection, connectionSource, true);
        if (channel == null) {
            HafasUtils.showPushMissingDataError(getContext(), false);
            return;
        }

        PushSendTask task = new PushSendTask(getContext(), apiCall);
        task.send(channel, new SendPushCallback(this, progress, channel));
    }

    /**
     * After the disabled and expiration checks, the work is handed to runWithUserAgreement. With a
     * summary, a dialog lists the sections and its OK and Cancel listeners decide; without one,
     * the connection is sent by push directly.
     */
    public final void setConnectionAlert() {
        if (subscriptionDisabled) {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.haf_pushdialog_set_connection_alert)
                    .setMessage(R.string.haf_connection_subscription_disabled)
                    .setPositiveButton(de.talnolor.android.R.string.haf_ok, (dialog, which) -> dialog.dismiss())
                    .show();
        } else if (isReminderExpired(mConnection)) {
            Toast.makeText(getContext(), getString(R.string.haf_navigation_reminder_expiration_message), Toast.LENGTH_SHORT).show();
        } else {
            HciUtilsKt.runWithUserAgreement(getContext(), () -> {
                if (subscriptionSummary != null) {
                    new AlertDialog.Builder(getContext())
                            .setTitle(R.string.haf_pushdialog_set_connection_alert)
                            .setMessage(HafasUtils.getSectionsMessage(getContext(), subscriptionSummary))
                            .setPositiveButton(de.talnolor.android.R.string.haf_ok, new ConfirmPushListener(this))
                            .setNegativeButton(R.string.haf_cancel, new CancelPushListener(this))
                            .show();
                } else {
                    sendConnectionByPush();
                }
            });
        }
    }

    @Nullable
    public final String getSubscriptionId() {
        // A subscription given to the constructor wins; otherwise the channel stored for the
        // connection is used, which is null when there is none.
        return connectionInfo == null ? PushStorage.getStoredChannel(requireContext(), mConnection) : connectionInfo.getId();
    }

    /**
     * A null channel id does nothing; any other id opens the message screen for that channel.
     */
    public final void showMessages(String channelId) {
        if (channelId == null) {
            return;
        }

        DetailScreen screen = new DetailScreen(appContext, this, channelId);
        getNavigator().swapPages(screen, this, 7);
    }

    /**
     * Task callbacks may arrive off the UI thread, so the loading state is reset through
     * runOnUiThread; the toast appears only while the fragment is visible.
     */
    public final void showMessage(final CharSequence message) {
        AppUtils.runOnUiThread(() -> {
            setLoading(false);
        });
        if (isVisible()) {
            ViewUtils.showToast(getContext(), message, false);
        }
    }

    /**
     * A null id means a new subscription built from the connection and request; otherwise the
     * stored channel is loaded. The current summary is attached before the subscribe screen opens,
     * and its result replaces this page and refreshes the UI.
     */
    public final void showIndividualAlertSettings(@Nullable final String subscriptionId) {
        if (subscriptionDisabled) {
            new AlertDialog.Builder(requireContext())
                    .setTitle(R.string.haf_pushdialog_set_connection_alert)
                    .setMessage(R.string.haf_connection_subscription_disabled)
                    .setPositiveButton(de.talnolor.android.R.string.haf_ok, (dialog, which) -> dialog.dismiss())
                    .show();
        } else if (isReminderExpired(mConnection)) {
            Toast.makeText(getContext(), getString(R.string.haf_navigation_reminder_expiration_message), Toast.LENGTH_SHORT).show();
        } else {
            boolean isNewSubscription = subscriptionId == null;

            PushSubscription subscription;
            if (isNewSubscription) {
                subscription = AppUtils.createConnectionSubscription(getContext(), mConnection, connectionSource, true);
                // A new subscription that cannot be built stops here and shows the push data
                // error.
                if (subscription == null) {
                    HafasUtils.showPushMissingDataError(getContext(), false);
                    return;
                }
            } else {
                subscription = PushStorage.loadStoredChannel(getContext(), subscriptionId);
            }
            subscription.setSummary(subscriptionSummary);
            ConnectionStackNavigator navigator = getNavigator();
            SubscribeScreen subscribeScreen = new SubscribeScreen(appContext, subscription, isNewSubscription, this, result -> {
                navigator.replacePage(ConnectionDetailsFragment.this, ConnectionDetailsFragment.this, null, 9);
                refreshUi();
            });
            navigator.swapPages(subscribeScreen, this, 7);
        }
    }

    /**
     * Disabled subscriptions get the explanatory dialog. With a summary, OK in the confirmation
     * subscribes and Cancel only closes it; without a summary, subscribeConnection runs directly.
     */
    public final void showSetConnectionAlert() {
        if (subscriptionDisabled) {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.haf_pushdialog_set_connection_alert)
                    .setMessage(R.string.haf_connection_subscription_disabled)
                    .setPositiveButton(de.talnolor.android.R.string.haf_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else if (subscriptionSummary != null) {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.haf_pushdialog_set_connection_alert)
                    .setMessage(HafasUtils.getSectionsMessage(getContext(), subscriptionSummary))
                    .setPositiveButton(de.talnolor.android.R.string.haf_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            subscribeConnection();
                        }
                    })
                    .setNegativeButton(R.string.haf_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else {
            subscribeConnection();
        }
    }

    /**
     * True only when a list exists and gives a reason for this connection; this gates the commuter
     * alert entry.
     */
    public final boolean hasCommuterAlert() {
        ConnectionList set = connectionSet;
        return set != null && set.getReason(mConnection) != null;
    }

    /**
     * Walk-only, bike-only or car-only connections count as individual transport. They get no
     * watch pin and, with the matching config, no push.
     */
    public final boolean isIndividualTransportOnly() {
        return mConnection.getGisType() == ConnectionGisType.WALKONLY || mConnection.getGisType() == ConnectionGisType.BIKEONLY || mConnection.getGisType() == ConnectionGisType.CARONLY;
    }

    public final boolean shouldHidePush() {
        boolean hidePushForIV = AppConfig.instance.settings.getBoolean("PUSH_HIDE_FOR_IV_CONNECTIONS", false);
        return hidePushForIV && isIndividualTransportOnly();
    }

    /**
     * With hybrid search and a real-time list, refreshing is disabled, the offline hint shows and
     * no alternatives button appears.
     */
    public final boolean isHybridRealtime() {
        return AppConfig.sharedInstance.getSearchMethod() == MainConfig.SearchMethod.HYBRID
                && connectionSet != null
                && connectionSet.isRealtime();
    }

    /**
     * Decides both the refresh menu entry at construction and whether pull-to-refresh is enabled
     * in refreshUi.
     */
    public final boolean canRefresh() {
        AppConfig appConfig = AppConfig.sharedInstance;
        return appConfig.settings.getBoolean("REFRESH_DETAIL_SCREEN_ENABLED", false)
                && appConfig.getSearchMethod() != MainConfig.SearchMethod.OFFLINE && !isHybridRealtime();
    }

    /**
     * The scheduled time combines the connection's date with the arrival stop's arrival time,
     * and the margin comes from CONNECTION_EXPIRATION_TIME, 120 when unset. Saving, alerts and
     * reminders are refused once this returns true.
     */
    public final boolean isReminderExpired(Connection connection) {
        DateTime scheduledDateTime = DateTime.of(connection.getPlace().getDate(), connection.getArrivalStop().getArrivalTime());
        DateTime currentDateTime = new DateTime();
        int expirationMinutes = MainConfig.instance2.settings.getInt("CONNECTION_EXPIRATION_TIME", 120);

        // Example with the default margin: if the scheduled value is 600 minutes, the connection
        // counts as expired once the current value exceeds 720; at exactly 720 it is not yet
        // expired.
        return scheduledDateTime.toMinutes() + expirationMinutes < currentDateTime.toMinutes();
    }

    /**
     * A saved connection is removed: the button resets and a snackbar offers undo. An unsaved
     * connection past its expiration margin only gets a toast. Otherwise either the save-options
     * dialog decides, when that config is on, or the connection is saved at once.
     */
    public class SaveClickListener implements View.OnClickListener {
        public final ConnectionDetailsFragment owner = ConnectionDetailsFragment.this;

        @Override
        public void onClick(View v) {
            if (HistoryCaches.isConnectionFavorite(mConnection)) {
                Webbug.trackEvent("mytrips-deleted");
                HistoryCaches.setConnectionFavorite(mConnection, true);
                quickActions.setSaveButtonState(false);
                Snackbar snackbar =
                        ViewUtils.makeSnackbarFromResource(contentGroup, R.string.haf_toast_connection_erased, Snackbar.LENGTH_LONG);
                if (snackbar != null) {
                    snackbar.setAction(R.string.haf_undo, new UndoDeleteListener(this));
                    snackbar.show();
                }
            } else {
                if (isReminderExpired(mConnection)) {
                    Webbug.trackEvent("mytrips-saved");
                    Toast.makeText(getContext(), getString(R.string.haf_toast_connection_not_stored_expired), Toast.LENGTH_SHORT).show();

                } else {
                    Webbug.trackEvent("mytrips-saved");

                    boolean dialogShown = AppConfig.instance.settings.getBoolean("STORED_CONNECTIONS_SHOW_DIALOG", false);

                    if (dialogShown) {
                        // A commuter alert is offered only with push flag 1, no stored channel and
                        // the push button inactive. A reminder is offered only with reminders on
                        // and none set yet, and not for a connection that is a single typed
                        // section. With neither offer, this click changes nothing.
                        boolean showCommuterAlert = AppConfig.sharedInstance.hasPushFlag(1)
                                && PushStorage.getStoredChannel(getContext(), mConnection) == null
                                && !quickActions.pushButtonState;

                        boolean showReminder = AppConfig.sharedInstance.isDetailsRemindersEnabled() && !ReminderManager.getInstance(getContext()).hasReminder(mConnection)
                                && (mConnection.getTransferCount() != 1 || !(mConnection.getSection(0) instanceof TypedSection));

                        if (showCommuterAlert || showReminder) {
                            new NavigateOptionsDialog(getActivity(), getContext(), R.string.haf_save_options, showCommuterAlert, showReminder, new ReminderScheduler(this)).dialog.show();
                        }
                    } else {
                        // Repeats the favorite check, so saving happens only for a connection not
                        // yet stored.
                        if (!HistoryCaches.isConnectionFavorite(mConnection)) {
                            saveConnection();
                        }
                    }
                }
            }
        }

        /**
         * Stores the connection with lastUpdated, marks the save button and shows a short
         * confirmation snackbar when one could be made for the content view.
         */
        public final void saveConnection() {
            HistoryCaches.addConnection(mConnection, lastUpdated);
            quickActions.setSaveButtonState(true);
            Snackbar snackbar =
                    ViewUtils.makeSnackbarFromResource(contentGroup, R.string.haf_toast_connection_stored, Snackbar.LENGTH_SHORT);
            if (snackbar != null) {
                snackbar.show();
            }
        }
    }

    public class BuyTicketClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        }
    }

    /**
     * The quick-action map always opens the embedded map, without checking transitioning or the
     * navigation state.
     */
    public class MapClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Webbug.trackEvent("map-pressed");
            showMap(true);
        }
    }

    /**
     * Tracks the press, with the type parameter only when one was given, and then normally opens
     * the tariff list screen.
     */
    public class TicketClickListener implements View.OnClickListener {
        @NonNull
        public String trackingEvent;

        @Nullable
        public String trackingType;

        public TicketClickListener(@NonNull String event, @Nullable String type) {
            trackingEvent = event;
            trackingType = type;
        }

        @Override
        public void onClick(View v) {
            if (trackingType == null) {
                Webbug.trackEvent(trackingEvent);
            } else {
                Webbug.trackEvent(trackingEvent, new Webbug.Param("type", trackingType));
            }

            // Only below the app version in this condition and with ticketing system value 4, the
            // first product whose ticket content has the checked action type opens directly
            // through the ticket library. If no connector can be created, the loop goes on and the
            // list screen opens.
            if (AppUtils.getAppVersion() < 1.24 && AppConfig.instance.settings.getInt("TICKETING_SYSTEM", 0) == 4) {
                List<TariffGroup> groups = tariffResult.groups;
                if (groups != null) {
                    for (TariffGroup group : groups) {
                        for (TariffProduct product : group.products) {
                            if (product.ticketContent.type == TariffActionType.TARIFF_WITH_BYTEMARK) {
                                TicketLibrary ticketingConnector = HafasUtils.createTicketingConnector(TicketLibrary.class);
                                if (ticketingConnector != null) {
                                    ticketingConnector.openTicket(appContext.getContext(), product.ticketContent.target);
                                    return;
                                }
                            }
                        }
                    }
                }
            }

            TariffListScreen screen = new TariffListScreen(appContext, ConnectionDetailsFragment.this, mConnection, connectionSource);
            appContext.getPageHost().swapPages(screen, ConnectionDetailsFragment.this, 7);
        }
    }

    /**
     * Sends the current connection to the watch; success shows a snackbar on the root view and
     * failure a toast.
     */
    public class WearClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Webbug.trackEvent("pin2watch-pressed");
            WearManager.instance.sendConnection(mConnection, new WearClient.Callback() {
                @Override
                public void onSuccess(Object result) {
                    Snackbar snackbar =
                            ViewUtils.makeSnackbarFromResource(rootView,
                                    R.string.haf_details_send_to_wear_confirm,
                                    Snackbar.LENGTH_SHORT);

                    if (snackbar != null) {
                        snackbar.show();
                    }
                }

                @Override
                public void onFailure(int errorNumber) {
                    Toast.makeText(getContext(), R.string.haf_error_connection_not_sent_to_wear,
                            Toast.LENGTH_SHORT)
                            .show();
                }
            });
        }
    }

    /**
     * Connections in the future are ignored. When navigation for this connection already runs, the
     * map screen opens. A different running navigation leads to a stop dialog. Otherwise
     * navigation starts directly, or goes through the user-agreement path when an alert should be
     * offered.
     */
    public class NavigateClickListener implements View.OnClickListener {
        public final NavigationSession connectionRef;

        public NavigateClickListener(NavigationSession session) {
            this.connectionRef = session;
        }

        @Override
        public void onClick(View v) {
            Webbug.trackEvent("navigate-pressed");

            if (!HciUtilsKt.isInFuture(mConnection)) {
                if (canNavigateTo(connectionRef)) {
                    appContext.getPageHost().swapPages(new ConnectionMapScreen(appContext, ConnectionDetailsFragment.this), ConnectionDetailsFragment.this, 7);
                } else {
                    if (connectionRef.navigating) {
                        HciUtilsKt.showStopNavigationDialog(getContext(), true, new NavigateConfirmListener(ConnectionDetailsFragment.this, connectionRef));
                    } else {
                        Connection connection = mConnection;
                        ConnectionRequest req = connectionSource;
                        Context ctx = connectionRef.context;
                        HistoryCaches.getRouteListStore();
                        // an alert is offered when the connection contains other than walk sections
                        boolean alertsRequired = false;
                        // Offering an alert needs push flag 1, a request and no stored channel;
                        // then any section that is not a TypedSection sets it. Example: a typed
                        // section followed by a journey gives true, while only typed sections give
                        // false.
                        if (AppConfig.sharedInstance.hasPushFlag(1) && req != null && PushStorage.getStoredChannel(ctx, connection) == null) {
                            for (int i = 0; i < connection.getTransferCount(); i++) {
                                alertsRequired = alertsRequired || !(connection.getSection(i) instanceof TypedSection);
                            }
                        }
                        if (alertsRequired) {
                            HciUtilsKt.runWithUserAgreement(getContext(), new ShowConnectionRunnable(ConnectionDetailsFragment.this, connectionRef));
                        } else {
                            startNavigation(connectionRef);
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts the session with the connection, the request and this fragment, marks the navigate
     * button active, opens the navigation map and tracks the start.
     */
    public final void startNavigation(NavigationSession navigationSession) {
        navigationSession.start(mConnection, connectionSource, this);
        quickActions.setNavigateButtonState(true);
        appContext.getPageHost().swapPages(new ConnectionMapScreen(appContext, ConnectionDetailsFragment.this), ConnectionDetailsFragment.this, 7);
        Webbug.trackEvent("navigation-started");
    }

    /**
     * The overview screen is shown first. The alternatives request is built from the current
     * request and connection, and loading waits until that screen has a context.
     */
    public class AlternativesClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            ConnectionOverviewFragment screen = new ConnectionOverviewFragment(ConnectionDetailsFragment.this, null, true);
            screen.markAsAlternativeSearch();
            getNavigator().swapPages(screen, ConnectionDetailsFragment.this, 7);
            ConnectionRequest request = ConnectionRequest.createAlternativesRequest(connectionSource, mConnection);
            screen.runWhenContextReady(() -> screen.loadConnections(request));
        }
    }

    public class ExternalContentClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Uses secondaryContent, whose presence the quick-action bar reports through
            // hasExternalContent; the in-content button uses externalContent instead.
            TariffAction locationInfo = tariffResult.secondaryContent;
            locationInfo.connection = mConnection;
            locationInfo.request = connectionSource;
            AppUtils.handleTariffAction(getContext(), locationInfo, getNavigator(), appContext, "tariffcontent-bar-pressed");
        }
    }

    /**
     * Each local UI-update broadcast received while the screen is shown reruns refreshUi.
     */
    public class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshUi();
        }
    }

    public class DetailsAdapterListener implements AdapterListener {
    }

    public interface ConnectionChangeListener {
        void onConnectionChanged(Connection connection);
    }

    public class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            refreshConnection();
        }
    }

    /**
     * All the work happens in onPageScrolled, once the pixel offset is zero, that is when the
     * pager rests on a page. The loading-row shift from updateHeader is undone first. Page -1 lies
     * before the first connection and asks for earlier results, or later ones when reversed; page
     * count asks for later results, or earlier ones when reversed.
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            if (connectionSet == null) {
                return;
            }
            if (positionOffsetPixels != 0) {
                return;
            }

            if (connectionSet.isLoading() && AppConfig.sharedInstance.isLocationInfoFeederFetcherShown()) {
                position--;
            }

            if (position == -1) {
                if (tariffService != null) {
                    if (reversedPager) {
                        tariffService.searchLater();
                    } else {
                        tariffService.searchEarlier();
                    }
                }
            } else if (position == connectionSet.getConnectionCount()) {
                if (tariffService != null) {
                    if (reversedPager) {
                        tariffService.searchEarlier();
                    } else {
                        tariffService.searchLater();
                    }
                }
            } else {
                // Example: four connections, not reversed: page 2 shows entry 2, and page 4
                // triggers searchLater. Reversed, page 2 shows entry 4-1-2 = 1.
                int reversedPosition = connectionSet.getConnectionCount() - 1 - position;

                Connection newConnection = connectionSet.getConnection(reversedPager ? reversedPosition : position);
                // The identity check skips a full setConnection when the pager settles on the
                // connection already shown.
                if (mConnection != newConnection) {
                    setConnection(newConnection);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
        }
    }

    /**
     * The row's tag decides what happens. A journey goes to stop selection, a typed section opens
     * a map focused on it, and a stop opens the station board. Any other tag, or no view, does
     * nothing.
     */
    public class ItemClickListener implements CustomListView.OnItemClickListener {
        @Override
        public void onItemClick(ViewGroup parent, View view, int position) {
            Object itemObject = view == null ? null : view.getTag();
            if (itemObject instanceof Journey) {
                Journey journey = (Journey) itemObject;
                handleStopSelection(journey);
            } else if (itemObject instanceof TypedSection) {
                TypedSection section = (TypedSection) itemObject;

                BasicMapScreen mapscreen = new BasicMapScreen(null, appContext, ConnectionDetailsFragment.this);
                mapscreen.createConnectionLayer(mConnection);

                // A selectable section with route points highlights its whole route; otherwise
                // only its departure and arrival points are highlighted.
                if (section.isSelectable() && !section.getRoute().getPoints().isEmpty()) {
                    GeoPoint[] points = section.getRoute().getPoints().toArray(new GeoPoint[0]);
                    MapHighlightParams params = new MapHighlightParams();
                    params.points = points;
                    mapscreen.setHighlight(params);
                } else {
                    MapHighlightParams params = new MapHighlightParams();
                    params.points = new GeoPoint[]{section.getDepartureStop().getLocation().getPoint(), section.getArrivalStop().getLocation().getPoint()};
                    mapscreen.setHighlight(params);
                }

                appContext.getPageHost().swapPages(mapscreen, ConnectionDetailsFragment.this, 7);
            } else if (itemObject instanceof Stop2) {
                Stop2 stop = (Stop2) itemObject;

                Location location = stop.getLocation();

                // With main-mast support configured, the board uses the stop's main mast where one
                // exists.
                if (AppConfig.instance.settings.getBoolean("MAIN_MAST_SUPPORT", false) && location.getMainMast() != null) {
                    location = location.getMainMast();
                }

                Context context = getContext();
                DateTime selectedTime = null;
                StationTableFragment.TabSelection selection = new StationTableFragment.TabSelection(null, BoardType.INFO);

                // The board time is the departure time if present, else the arrival time, each
                // combined with the connection's date; -1 means no time. Without either, the
                // current time is used only when REQUEST_NOW_SETS_NOW_MODE is off, and otherwise
                // the time stays null.
                if (stop.getDepartureTime() > -1) {
                    selectedTime = DateTime.of(mConnection.getPlace().getDate(), stop.getDepartureTime());
                } else if (stop.getArrivalTime() > -1) {
                    selectedTime = DateTime.of(mConnection.getPlace().getDate(), stop.getArrivalTime());
                } else if (!AppConfig.instance.settings.getBoolean("REQUEST_NOW_SETS_NOW_MODE", true)) {
                    selectedTime = new DateTime();
                }

                StationTableFragment screen = HciUtilsKt.createScreenForLocation(context, ConnectionDetailsFragment.this, selection, location, selectedTime);
                appContext.getPageHost().swapPages(screen, ConnectionDetailsFragment.this, 7);
            }
        }
    }

    /**
     * Reads AppConfig as it was when the provider was created, together with the fragment's
     * current tariff, connection and navigation state.
     */
    public class QuickactionStateProvider extends QuickactionView.ActionState {
        public boolean navigationAllowed = false;
        public AppConfig config = AppConfig.sharedInstance;

        @Override
        public boolean isExportEnabled() {
            // Export shows in the quick actions only when it is not already a menu entry and at
            // least one channel is on: email, SMS with device support, or calendar.
            return !config.settings.getBoolean("DETAILS_EXPORT_COMMAND", false)
                    && (config.settings.getBoolean("EXPORT_DIALOG_EMAIL", true)
                            || (config.settings.getBoolean("EXPORT_DIALOG_SMS", true) && AppUtils.hasSmsSupport(getContext()))
                            || config.settings.getBoolean("EXPORT_DIALOG_CALENDAR", true));
        }

        @Override
        public boolean isTariffEnabled() {
            return tariffResult.tariffNoteVisible && config.settings.getBoolean("DETAILS_TARIFF_QUICK_ACTION_SHOW", false);
        }

        @Override
        public boolean isMapEnabled() {
            // The map action shows only with maps enabled, not on tablets, and when the map is not
            // already a menu command.
            return config.settings.getBoolean("USE_MAPS", true)
                    && !AppUtils.isTablet
                    && !config.settings.getBoolean("DETAILS_MAP_COMMAND", false);
        }

        @Override
        public String getExternalContentLabel() {
            return tariffResult.secondaryContent != null ? tariffResult.secondaryContent.text : null;
        }

        @Override
        public boolean hasExternalContent() {
            return tariffResult.secondaryContent != null;
        }

        @Override
        public boolean isCalendarEnabled() {
            return config.settings.getBoolean("DETAILS_SAVE_CALENDAR", false);
        }

        @Override
        public boolean isSaveEnabled() {
            // Saving needs a reconstruction key on the connection and the stored-connections
            // config.
            return mConnection.getReconstructionKey() != null
                    && config.settings.getBoolean("ENABLE_STORED_CONNECTIONS", false);
        }

        @Override
        public boolean isNavigateEnabled() {
            return config.isNavigationInBackground() && navigationAllowed;
        }

        @Override
        public boolean isPushEnabled() {
            // Push is offered for push flag 1 or 2, or for reminders together with the new
            // activation dialog, unless it is hidden for individual transport.
            return (config.hasPushFlag(1)
                    || config.hasPushFlag(2)
                    || (config.isDetailsRemindersEnabled() && config.settings.getBoolean("DETAILS_NEW_PUSH_ACTIVATION", false)))
                    && !shouldHidePush();
        }

        @Override
        public boolean isWearEnabled() {
            return isWearAvailable();
        }
    }

    @Override
    @Nullable
    public TrmScreenState getTrmScreenState() {
        return new TrmScreenState(TrmScreen.CONNECTION_DETAILS);
    }

    /**
     * Drives both the pull-to-refresh spinner, when present, and the overlay in rootView, so
     * rootView must already exist.
     */
    public void setLoading(boolean loading) {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(loading);
        }
        ViewUtils.setVisibilityOrDefault(rootView.findViewById(R.id.overlay), loading, View.GONE);
    }

    /**
     * Receives the navigation state changes and updates the navigate and push buttons.
     */
    public class NavigateStateListener implements NavigationListener {
        public NavigationSession navigateConnection;

        @Override
        public void onSetChanged(int added, int removed) {
        }

        @Override
        public boolean onChange(OptionHandlerMapType type) {
            // Ordinals other than 0, 3 and 18 are ignored. Ordinal 18 also refreshes the push
            // button before the navigate state is updated, while 0 and 3 update only the navigate
            // state. The method always returns true.
            int ordinal = type.ordinal();
            if (ordinal != 0 && ordinal != 3) {
                if (ordinal != 18) {
                    return true;
                }
                quickActions.setPushButtonState(hasPushOptions());
            }
            boolean newState = canNavigateTo(navigateConnection);
            quickActions.setNavigateButtonState(newState);
            enableNavigation = newState;
            return true;
        }
    }

    /**
     * All three must hold: background navigation in config, a stored route for this connection,
     * and a session that is navigating.
     */
    public final boolean canNavigateTo(NavigationSession session) {
        return AppConfig.sharedInstance.isNavigationInBackground()
                && HistoryCaches.getRouteListStore().find(mConnection) != null
                && session.navigating;
    }

    /**
     * Shown: a new adapter with the tariff groups and the tariff's messages is set on every call.
     * Hidden: the list is just gone. A layout without the list makes this do nothing.
     */
    public final void updateTariffInfoBoxes(boolean show) {
        RecyclerView tariffInfoBoxGroups = (RecyclerView) rootView.findViewById(R.id.list_tariff_infobox_groups);
        if (tariffInfoBoxGroups != null) {
            if (show) {
                tariffInfoBoxGroups.setVisibility(View.VISIBLE);
                TariffInfoAdapter adapter = new TariffInfoAdapter(getContext(), new TariffSelectionHandler(appContext, getNavigator(), mConnection, connectionSource));
                adapter.updateItems(tariffGroups, mConnection.getTariff().getMessages());
                tariffInfoBoxGroups.setAdapter(adapter);
            } else {
                tariffInfoBoxGroups.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The list shows only when asked, when tariffs are available and when the configured mode
     * (default UNGROUPED) is not OFF; the simple layout gets a transparent background. The
     * overview button follows the same rule but checks quickActionVisible instead of available
     * tariffs.
     */
    public final void updateTariffList(boolean show) {
        MainConfig.TariffListMode disableTariffsMode = MainConfig.TariffListMode.OFF;

        RecyclerView tariffList = (RecyclerView) rootView.findViewById(R.id.list_overview_tariff);
        MainConfig.TariffListMode tariffListMode = MainConfig.instance2.getTariffListMode("DETAILS_TARIFF_LIST_MODE", MainConfig.TariffListMode.UNGROUPED);

        if (tariffList != null) {
            if (show && tariffResult.hasAvailableTariffs && tariffListMode != disableTariffsMode) {
                tariffList.setVisibility(View.VISIBLE);
                if (MainConfig.instance2.getTariffLayoutMode() == MainConfig.TariffLayoutMode.SIMPLE) {
                    tariffList.setBackgroundColor(getContext().getResources().getColor(de.talnolor.android.R.color.haf_transparent));
                }
                RecyclerView.Adapter adapter = AppUtils.createTariffList((TalnolorApp) appContext, tariffResult, false, null, tariffListMode);
                tariffList.setAdapter(adapter);
            } else {
                tariffList.setVisibility(View.GONE);
            }
        }

        Button showTariffListButton = (Button) rootView.findViewById(R.id.button_show_tariff_list);
        if (showTariffListButton != null) {
            if (show && tariffResult.quickActionVisible && tariffListMode != disableTariffsMode) {
                showTariffListButton.setOnClickListener(new TicketClickListener("tariff-overview-pressed", null));
                showTariffListButton.setVisibility(View.VISIBLE);
            } else {
                showTariffListButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean isBackEnabled() {
        // Back stays with this fragment unless a shown map refuses it.
        return !mapShown || mapScreen == null || mapScreen.isBackEnabled();
    }

    /**
     * While loading, the button, info boxes and list are hidden and the progress shows.
     * Afterwards, the button shows for external content of tariff or URL type, the info boxes when
     * tariff groups exist and no such button shows, and the list when there are no tariff groups.
     * Example: two groups plus URL content gives only the button, and no groups gives the list.
     */
    public final void setTariffLoading(boolean loading) {
        if (loading) {
            updateExternalContentButton(null, false);
            updateTariffInfoBoxes(false);
            updateTariffList(false);

            ViewUtils.setVisibilityOrDefault(tariffProgress, true, View.GONE);

        } else {
            TariffAction externalContent = tariffResult.externalContent;

            boolean tariffContentAvailable = tariffGroups.size() > 0;

            boolean externalContentAvailable = externalContent != null
                    && AppUtils.isTariffOrUrlType(externalContent.type);

            boolean infoBoxesVisible = !externalContentAvailable && tariffContentAvailable;

            boolean tariffListVisible = !tariffContentAvailable;

            updateExternalContentButton(externalContent, externalContentAvailable);
            updateTariffInfoBoxes(infoBoxesVisible);
            updateTariffList(tariffListVisible);

            ViewUtils.setVisibilityOrDefault(tariffProgress, false, View.GONE);
        }
    }

    public class TariffListener extends ConnectionTaskListener {
        public final ConnectionDetailsFragment owner = ConnectionDetailsFragment.this;

        @Override
        public void onError(TaskResult error) {
            // Shows the error text for the result; showMessage also ends the loading state.
            showMessage(HafasUtils.getErrorText(getContext(), error));
        }

        @Override
        public void onResult(final Connection result, final ConnectionList resultSet) {
            Journey matchingJourney = null;
            // A refreshed connection goes to the watch only while the watch feature is available.
            if (isWearAvailable()) {
                // send the refreshed connection to all connected wear nodes
                WearManager manager = WearManager.instance;
                WearClient client = WearClient.getInstance(manager.context);
                WearConnectionSender sender = new WearConnectionSender(manager, result, client, null);
                com.google.android.gms.wearable.DataClient dataClient = (com.google.android.gms.wearable.DataClient) client.dataClient;
                com.google.android.gms.common.api.GoogleApiClient apiClient = dataClient.asGoogleApiClient();
                // The connected nodes are asked for through the wearable node API; success and
                // failure listeners are attached to that task, with the phone connection path and
                // the sender handed to both listeners.
                com.google.android.gms.tasks.Task nodesTask = com.google.android.gms.common.internal.PendingResultUtil.toTask(com.google.android.gms.wearable.Wearable.NodeApi.getConnectedNodes(apiClient), NodeApi.GetConnectedNodesResult::getNodes);
                WearSendSuccessListener successListener = new WearSendSuccessListener(client, "/talnolor/dashboard/connection_phone", sender);
                com.google.android.gms.tasks.Task task = nodesTask;
                // Both listeners are called on the main-thread executor.
                task.addOnSuccessListener(com.google.android.gms.tasks.TaskExecutors.MAIN_THREAD, successListener);
                WearSendFailureListener failureListener = new WearSendFailureListener(client, sender);
                task.addOnFailureListener(com.google.android.gms.tasks.TaskExecutors.MAIN_THREAD, failureListener);
            }

            // The UI updates below run on the UI thread. The pending-stop lookup after this block
            // reads the reloaded result directly and posts its selection after these updates.
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A successful refresh counts as current data: the time is stamped, the
                    // reconstruction flag cleared, and the new list adopted before setConnection
                    // so later steps read it. A saved favorite is rewritten with the fresh
                    // connection and time.
                    lastUpdated = new DateTime();
                    fromReconstruction = false;

                    connectionSet = resultSet;
                    setConnection(result);
                    updateHeader();

                    if (HistoryCaches.isConnectionFavorite(result)) {
                        HistoryCaches.addConnection(result, lastUpdated);
                    }

                    adapter.refresh();

                    headerAdapter.update();
                    footerAdapter.update();
                    if (connectionList != null) {
                        connectionList.announceForAccessibility(getContext().getString(R.string.haf_descr_conn_loaded));
                    }
                }
            });

            JourneySection pending = pendingStop;
            if (pending != null) {
                Stop2 stop = pending.getDepartureStop();

                for (int i = 0; i < result.getTransferCount(); i++) {
                    if (result.getSection(i) instanceof Journey) {
                        Journey j = (Journey) result.getSection(i);
                        // A journey matches when its departure station number and its departure
                        // stop's arrival time equal those of the pending stop; the first match
                        // wins. Without a match, handleStopSelection gets null and does nothing.
                        if (j.getDepartureStop().getLocation().getStationNumber() == stop.getLocation().getStationNumber() && j.getDepartureStop().getArrivalTime() == stop.getArrivalTime()) {
                            matchingJourney = j;
                            break;
                        }
                    }
                }

                pendingStop = null;
                final Journey match = matchingJourney;
                AppUtils.runOnUiThread(() -> handleStopSelection(match));
            }
        }

        @Override
        public void onLoadingStarted(ConnectionTaskStatus status) {
            // The loading state is switched on through the UI thread because task callbacks may
            // run elsewhere.
            AppUtils.runOnUiThread(() -> setLoading(true));
        }

        @Override
        public void onStatus(ConnectionTaskStatus status, ConnectionList set) {
            int ordinal = status.ordinal();
            // Statuses with ordinals 3 and 4 post the select runnables; all other statuses are
            // ignored.
            if (ordinal == 3) {
                AppUtils.runOnUiThread(new SelectNextRunnable(this));
            } else if (ordinal == 4) {
                AppUtils.runOnUiThread(new SelectPreviousRunnable(this));
            }
        }

        @Override
        public void onLoadingFinished(ConnectionTaskStatus status) {
            AppUtils.runOnUiThread(() -> setLoading(false));
        }

        @Override
        public void onCancel() {
            showMessage(getContext().getString(R.string.haf_search_cancelled));
        }
    }

    /**
     * The sticky config picks which button is used, but the container is looked up in both cases,
     * and if either is absent nothing changes. Visibility is applied to the container when sticky
     * and to the button otherwise. content must be non-null when visible; setTariffLoading passes
     * visible only with non-null content.
     */
    public final void updateExternalContentButton(@Nullable final TariffAction content, boolean visible) {
        boolean stickyButton = AppConfig.instance.settings.getBoolean("TARIFF_EXTERNAL_CONTENT_BUTTON_STICKY", false);
        Button button = (Button) rootView.findViewById(stickyButton ? R.id.button_external_content_sticky : R.id.button_external_content);

        externalContentContainer = rootView.findViewById(R.id.button_external_content_sticky_container);
        if (button == null || externalContentContainer == null) return;

        externalContentSticky = stickyButton && visible;

        if (!visible) {
            ViewUtils.setVisibilityOrDefault(stickyButton ? externalContentContainer : button, false, View.GONE);
            return;
        }

        button.setText(content.text);
        ViewUtils.setVisibilityOrDefault(stickyButton ? externalContentContainer : button, true, View.GONE);
        button.setOnClickListener(given0 -> onExternalContentClicked(content, given0));
    }

    /**
     * Everything runs through runOnUiThread, so broadcasts and task callbacks can call this
     * directly. It updates in turn the SoT hint, pull-to-refresh, the single header, date, note,
     * quick actions, offline hint, ticket button, message lists and the alternatives button.
     */
    public final void refreshUi() {
        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SotHintLayer hint = sotHint;
                boolean showAlternatives = false;
                if (hint != null && hint.layout != null) {
                    ConnectionList hintSet = hint.connectionSet;
                    // The SoT hint shows only with a list whose origin is known and a request in
                    // SoT mode or with a SoT context; its date line reads "date, time" from that
                    // origin.
                    if (hintSet != null && hintSet.getOrigin() != null) {
                        ConnectionRequest hintRequest = hint.request;
                        if (hintRequest.sotMode || hintRequest.sotContext != null) {
                            hint.layout.setVisibility(View.VISIBLE);
                            hint.bindHeader();
                            ((TextView) hint.layout.findViewById(R.id.sot_date))
                                    .setText(new StringBuilder(HafasUtils.formatDate(hint.host.getContext(), hint.connectionSet.getOrigin()) + ", ")
                                            .append(HafasUtils.formatTime(hint.host.getContext(), hint.connectionSet.getOrigin())).toString());
                            hint.bindMessage();
                            hint.bindButtons();
                        } else {
                            hint.layout.setVisibility(View.GONE);
                        }
                    } else {
                        hint.layout.setVisibility(View.GONE);
                    }
                }

                if (swipeRefresh != null) {
                    swipeRefresh.setEnabled(AppConfig.sharedInstance.hasPullToRefresh() && canRefresh());
                }

                // Updates the single header only when no swipe pager can be used. With fromSearch,
                // the header set by updateHeader is left as it is.
                if (connectionSet == null || !AppConfig.sharedInstance.isDetailsSwipeHeaderEnabled()) {
                    if (connectionHeader != null) {
                        connectionHeader.setConnection(connectionSource, mConnection, -1, -1, false, true, null, "ConnectionDetailsHeaderInfo", null);
                    }
                }

                if (dateText != null) {
                    dateText.setText(HafasUtils.formatLongDate(getContext(), mConnection.getPlace(), true, DateStyle.NORMAL));
                    dateText.setContentDescription(getResources()
                            .getString(R.string.haf_descr_details_date,
                                    HafasUtils.formatLongDate(getContext(), mConnection.getPlace(), true, DateStyle.DESCRIPTION)));
                }

                if (noteText != null) {
                    Context context = getContext();
                    Connection connection = mConnection;
                    ConnectionList set = connectionSet;
                    boolean noTariff = tariffResult.tariffNoteVisible;
                    Resources resources = context.getResources();
                    // The note is built as HTML. The no-tariff and no-real-time hints are
                    // conditional, the three legal lines appear only when their resource string is
                    // non-empty, and a single cancellation line appears however many journeys are
                    // cancelled. The head is prepended only when something was added, so an empty
                    // note stays empty.
                    String note = "";
                    if (noTariff) {
                        note = note + resources.getString(R.string.haf_note_content_format, resources.getString(R.string.haf_note_no_tariff));
                    }
                    if ((set == null || !set.isRealtime()) && MainConfig.instance2.settings.getBoolean("DISPLAY_NO_RT_HINT", false)) {
                        note = note + resources.getString(R.string.haf_note_content_format, resources.getString(R.string.haf_note_no_realtime));
                    }
                    if (resources.getString(R.string.haf_note_without_liability).length() > 0) {
                        note = note + resources.getString(R.string.haf_note_content_format, resources.getString(R.string.haf_note_without_liability));
                    }
                    if (resources.getString(R.string.haf_note_no_guarantee).length() > 0) {
                        note = note + resources.getString(R.string.haf_note_content_format, resources.getString(R.string.haf_note_no_guarantee));
                    }
                    if (resources.getString(R.string.haf_note_copyright).length() > 0) {
                        note = note + resources.getString(R.string.haf_note_content_format, resources.getString(R.string.haf_note_copyright, AppUtils.getAppName()));
                    }
                    for (int i = 0; i < connection.getTransferCount(); i++) {
                        if (connection.getSection(i) instanceof Journey && ((Journey) connection.getSection(i)).isCancelled()) {
                            note = note + resources.getString(R.string.haf_note_content_format, resources.getString(R.string.haf_stop_cancelled_html));
                            break;
                        }
                    }
                    Spanned spanned = Html.fromHtml(note.length() > 0
                            ? resources.getString(R.string.haf_note_head_format, resources.getString(R.string.haf_note_head)) + note
                            : note, new HtmlImageGetter(context), null);
                    noteText.setText(spanned);
                    // Link handling is set only when the note contains URL spans, so its links can
                    // be followed.
                    if (spanned.getSpans(0, spanned.length(), URLSpan.class).length > 0) {
                        noteText.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }

                if (quickActions != null) {
                    quickActions.setSaveButtonState(HistoryCaches.isConnectionFavorite(mConnection));
                    // Recomputed before subscriptionDisabled is read, so the push button follows
                    // the current state; a disabled section keeps its unavailable button.
                    updateSubscriptionSection(mConnection, rootView, quickActions);
                    if (!subscriptionDisabled) {
                        quickActions.setPushButtonUnavailable(false);
                        quickActions.setPushButtonInSections(subscriptionSummary != null);
                        quickActions.setPushButtonState(hasPushOptions());
                    }
                    // Adds an observer on each refresh; when a session is available it updates the
                    // navigate button and enableNavigation.
                    HciUtilsKt.addNavigationObserver(ConnectionDetailsFragment.this, new NavigationSessionCallback() {
                        @Override
                        public void onSessionAvailable(NavigationSession session) {
                            boolean navigate = canNavigateTo(session);
                            if (quickActions != null) {
                                quickActions.setNavigateButtonState(navigate);
                            }
                            enableNavigation = navigate;
                        }
                    });
                    quickActionState.navigationAllowed = mConnection != null && !HciUtilsKt.isInFuture(mConnection);
                    quickActions.setQuickActionState(quickActionState);
                }

                if (offlineText != null) {
                    // The offline hint shows for hybrid real-time or reconstructed data, and its
                    // text uses lastUpdated.
                    boolean offline = isHybridRealtime() || fromReconstruction;
                    offlineText.setVisibility(offline ? View.VISIBLE : View.GONE);
                    if (offline) {
                        offlineText.setText(HafasUtils.getOfflineHint(getContext(), lastUpdated));
                    }
                }

                if (showTicketButton) {
                    Button button = (Button) rootView.findViewById(R.id.button_show_buy_ticket);
                    if (button != null) {
                        button.setOnClickListener(new BuyTicketClickListener());
                        button.setVisibility(View.VISIBLE);
                    }
                }

                CustomListView lowerList = (CustomListView) rootView.findViewById(R.id.rt_lower_message_list);
                // The lower list becomes visible once it has entries but is not hidden here when
                // empty; the upper list and its divider follow the count in both directions.
                if (lowerList != null && footerAdapter.getCount() > 0) {
                    lowerList.setVisibility(View.VISIBLE);
                }

                CustomListView upperList = (CustomListView) rootView.findViewById(R.id.rt_upper_message_list);
                View divider = rootView.findViewById(R.id.rt_upper_message_list_divider);
                if (upperList != null && headerAdapter.getCount() > 0) {
                    upperList.setVisibility(View.VISIBLE);
                    if (divider != null) {
                        divider.setVisibility(View.VISIBLE);
                    }
                } else if (upperList != null) {
                    upperList.setVisibility(View.GONE);
                    if (divider != null) {
                        divider.setVisibility(View.GONE);
                    }
                }

                // Only for a connection in progress (current section index 0 or more) outside
                // hybrid real-time. Mode 1 requires a problem state other than NOINFO and INTIME;
                // any other mode is true only for 2.
                if (mConnection != null && !isHybridRealtime() && HciUtilsKt.getCurrentSectionIndex(mConnection) >= 0) {
                    // 1: only for delayed connections, 2: always
                    int alternativesMode = AppConfig.instance.settings.getInt("DETAILS_SHOW_ALTERNATIVES_BUTTON", 0);
                    if (alternativesMode != 1 ? alternativesMode == 2
                            : mConnection.getProblemState() != ProblemState.NOINFO
                            && mConnection.getProblemState() != ProblemState.INTIME) {
                        showAlternatives = true;
                    }
                }
                ViewUtils.setVisibilityOrDefault(alternativesButton, showAlternatives, View.GONE);
            }
        });
    }

    /**
     * Sets the container's final visibility when the fade ends, because the animation alone does
     * not change visibility.
     */
    public class FadeAnimationListener implements Animation.AnimationListener {
        public final boolean visible;

        public FadeAnimationListener(boolean visible) {
            this.visible = visible;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            ViewUtils.setVisibilityOrDefault(externalContentContainer, visible, View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }

    /**
     * After the fade-in, mapShown is cleared and the menu updated; 300 ms later transitioning
     * clears and the runnable is removed from the handler.
     */
    public class MapExitAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationEnd(Animation animation) {
            mapShown = false;
            updateMenuVisibility();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    transitioning = false;
                    handler.removeCallbacks(this);
                }
            }, 300L);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }

    /**
     * The content group is hidden when the fade-out ends, because without that the view would
     * appear again once the animation finishes. Then mapShown is set and transitioning clears 300
     * ms later.
     */
    public class MapEntryAnimationListener implements Animation.AnimationListener {
        public ViewGroup group;

        public MapEntryAnimationListener(@NonNull ViewGroup group) {
            this.group = group;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            this.group.setVisibility(View.GONE);
            mapShown = true;
            updateMenuVisibility();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    transitioning = false;
                    handler.removeCallbacks(this);
                }
            }, 300L);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }

    /**
     * Removes the saved route data from the shown map when there is any, and clears the map
     * listener.
     */
    @Override
    public void onMapScreenShown(BasicMapScreen mapScreen) {
        if (savedMapData != null) {
            mapScreen.removeMapData(savedMapData);
        }
        mapScreen.setMapListener(null);
    }

    /**
     * Returns false without a connection. On tablets it also posts a runnable that highlights the
     * connection on the given map; otherwise it returns true without further work.
     */
    @Override
    public boolean hasMapScreenAction(BasicMapScreen mapScreen) {
        Connection connection = mConnection;
        if (connection == null) {
            return false;
        }
        if (AppUtils.isTablet) {
            AppUtils.runOnUiThread(new MapHighlightRunnable(this, mapScreen, connection));
        }
        return true;
    }
}
