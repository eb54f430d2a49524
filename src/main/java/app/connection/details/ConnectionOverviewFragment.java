/*
 * Shows the result list of a connection search or of a saved push subscription, optionally split
 * into tabbed or expandable groups and optionally drawn as a time matrix. A request enters through
 * loadConnections or loadConnectionsResult and is applied once a context is ready. It then starts
 * either one ConnectionLoader (ungrouped) or a ConnectionGroupLoader whose per-group loaders all
 * report to the same SearchListener. That listener posts results to the UI thread, where they
 * update the shared connections field, the adapters, message headers, date hint, buttons and
 * matrix. onCreateView builds the view tree once and binds it to the adapters made by
 * initAdapters, and the push buttons and pause switch drive snooze, detail and edit screens for
 * the subscription held in request.
 */
package app.connection.details;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.legacy.widget.Space;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.main.AppConfig;
import app.main.ConnectionStackNavigator;
import app.main.HomeInfoSettings;
import app.core.base.resources.styles.IconStyles;
import app.data.model.Connection;
import app.data.model.ConnectionList;
import app.data.model.DateTime;
import app.data.PushSubscription;
import app.data.model.Journey;
import app.data.model.JourneySection;
import app.connection.display.ClientInfo;
import app.core.data.history.SearchHistory;
import app.request.task.ConnectionListItem;
import app.request.task.TaskResult;
import app.core.data.request.connection.ConnectionLoader;
import app.core.data.request.connection.ConnectionRequest;
import app.core.data.request.connection.SearchCallback;
import app.core.data.request.connection.SubscriptionLoader;
import app.core.data.request.connection.group.ConnectionGroupLoader;
import app.core.data.request.connection.group.GroupConnectionLoader;
import app.core.data.request.offline.OfflineDownloadListener;
import app.ui.BaseFragment;
import app.ui.MenuItem2;
import app.hci.util.HciUtilsKt;
import app.core.hint.view.HintHelper;
import app.map.hint.AbstractHintLayer;
import app.storage.PreferenceStore;
import app.storage.StorageFactory;
import connection.alert.PushStorage;
import app.push.task.PushSendTask;
import app.push.task.PushSnoozeTask;
import app.hci.ConfigProvider;
import app.hci.RequestParams;
import com.app.smartreview.SmartReviewState;
import app.core.storage.RequestWrapper;
import app.core.storage.TakeMeThereHistory;
import app.trm.TrmScreen;
import app.trm.TrmScreenState;
import app.core.ui.adapter.DefaultOverviewAdapter;
import app.core.ui.adapter.GroupSelector;
import app.ui.option.LoadedValue;
import app.ui.option.MessageListAdapter;
import app.core.ui.adapter.OverviewAdapter;
import app.core.ui.group.ExpandGroupListener;
import app.core.ui.group.ExpandableGroupContent;
import app.core.ui.message.ExpandToggleListener;
import app.ui.message.MessageClickListener;
import app.core.ui.planner.expandable.ExpandGroupLoadListener;
import app.request.options.ExpandViewAdapter;
import app.core.ui.planner.matrix.MatrixConnection;
import app.core.ui.planner.matrix.MatrixItem;
import app.push.subscribe.DetailScreen;
import app.push.subscribe.SubscribeScreen;
import app.push.subscribe.SubscriptionEditScreen;
import app.core.ui.screen.ConnectionSettingsScreen;
import app.core.ui.widget.DrawableDividerDecoration;
import app.core.ui.widget.PenaltyEditorController;
import app.util.HafasUtils;
import app.util.PushUtils;
import app.hci.task.AppUtils;
import app.connection.display.BackgroundExecutor;
import app.connection.display.BitmapUtils;
import app.core.util.DurationFormat;
import app.connection.display.GridSpacingDecoration;
import app.connection.display.ProductIcon;
import app.connection.display.ViewUtils;

import de.talnolor.app.MainConfig;
import de.talnolor.app.menu.actions.RefreshMenuAction;
import de.talnolor.app.menu.actions.SimpleMenuAction;
import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.data.request.connection.groups.ConnectionGroupConfiguration;
import de.talnolor.data.request.connection.groups.ConnectionGroupConfigurations;
import de.talnolor.data.ralnevik.RalneVikItem;
import de.talnolor.data.ralnevik.RalneVikStore;
import de.talnolor.maps.screen.BasicMapScreen;
import de.talnolor.tracking.Webbug;
import de.talnolor.trm.TrmLocationType;
import de.talnolor.ui.planner.matrix.MatrixView;
import de.talnolor.ui.view.ConnectionHintView;
import de.talnolor.ui.view.ConnectionOverviewHeaderView;
import de.talnolor.ui.view.ConnectionSortOptionsLayout;
import de.talnolor.ui.view.ConnectionView;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.ui.view.ExpandView;
import de.talnolor.ui.view.OptionDescriptionView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ConnectionOverviewFragment extends BaseFragment implements ConnectionDetailsFragment.ConnectionChangeListener, SearchStateProvider, ConnectionOverviewListener {
    /**
     * Read once from settings in the constructor; when false, updateGroupTitle never touches
     * selectedGroupView, so the selected group name is never shown.
     */
    public final boolean showSelectedGroupName;
    /**
     * Exposed through getSearchLoading. updateIntervalView sets it to false when a subscription is
     * shown, and otherwise to the result of hasFirstOrLast.
     */
    public final MutableLiveData<Boolean> searchLoading;
    public final MutableLiveData<Boolean> subscriptionLoading;
    /**
     * Fixed in the constructor: UNGROUPED for subscription overviews and overviews opened from a
     * search, otherwise the configured mode. Every choice between a single loader and a group
     * loader, and between the flat and expandable adapters, tests this value.
     */
    public final MainConfig.ConnectionGroupMode mainConfigType;
    /**
     * Only loaded when mainConfigType is not UNGROUPED, so in ungrouped mode it stays null and
     * must not be read.
     */
    public ConnectionGroupConfigurations groupConfigs;
    /**
     * True while a search or scroll is in flight, set through scheduleScroll. It hides the offline
     * and first/last buttons and makes hasMapScreenAction return false outside expandable mode.
     */
    public boolean scrolling = false;
    /**
     * Created anew on each resume to move the matrix current-time marker every 10 seconds;
     * cancelled and cleared in markNotResumed.
     */
    public Timer refreshTimer;
    /**
     * Incremented each time SearchListener.onResult posts a scroll result, before the
     * ScrollResultRunnable is posted.
     */
    public int pendingLoadCount = 0;
    /**
     * Per-screen store that holds the matrix visibility under the key matrixVisbility as the
     * string 1 or 0.
     */
    public PreferenceStore preferences;
    // matrix stuff
    public boolean matrixEnabled;
    /**
     * When true, the next updateMatrixDisplay sets the new list with the flag true and scrolls
     * back to the first connection instead of refitting the viewport. Reset to false at the end of
     * every updateMatrixDisplay.
     */
    public boolean noMatrixRefresh;
    /**
     * When true and noMatrixRefresh is false, the next updateMatrixDisplay scrolls to the last
     * connection. Like noMatrixRefresh, it only affects one update.
     */
    public boolean scrollMatrixToEnd;
    /**
     * Only created in tabbed mode with OVERVIEW_SHOW_SORT_BUTTONS. Its sort mode is passed to each
     * new group loader and applied to the shown list by applySortOption.
     */
    public ConnectionSortOptionsLayout.SortAdapter sortOptionsAdapter;
    public View offlineSearchButton;
    public CustomListView groupHeaderMessages;
    /**
     * From settings. When true, the edit menu item is added and, if its stub exists, the editor is
     * inflated and its controller stored in penaltyEditor.
     */
    public boolean penaltyEditorEnabled;
    public PenaltyEditorController penaltyEditor;
    /**
     * Remembers that hideIntervalSetup ran, so onCreateView hides a newly found interval button
     * again.
     */
    public boolean intervalHidden = false;
    /**
     * Checked on resume; when true, the scrolling state and progress display are applied again.
     */
    public boolean searchPending;
    /**
     * Set true and false by the listener's load-more callbacks, each change followed by a posted
     * ProgressRunnable.
     */
    public boolean loadingMore = false;
    /**
     * Push subscription this overview shows, or null for a plain search. updateIntervalView
     * replaces it with the copy reloaded from PushStorage by id.
     */
    public PushSubscription request;
    public ViewGroup rootView;
    public SwipeRefreshLayout swipeRefresh;
    public Button firstButton;
    public Button lastButton;
    public Button pauseTodayButton;
    public Button resumeTodayButton;
    public Button modifyButton;
    public Switch pauseTodaySwitch;
    public Button messagesButton;
    public Button intervalSetupButton;
    public Button nowButton;
    public ProgressBar loadingBar;
    public TextView noteText;
    public CustomListView connectionList;
    public ViewGroup legendList;
    public OptionDescriptionView optionDescription;
    public MatrixView matrixView;
    /**
     * Only created in tabbed mode; in other modes it stays null, which setGroupFilter and
     * ConnectionItemClickListener check.
     */
    public GroupSelector groupsHelper;
    public TextView selectedGroupView;
    /**
     * Current request, set by applyConnections and applyConnectionsResult. updateTitle and
     * updateMatrixDisplay read it without a check, so it must be set before they run.
     */
    public ConnectionRequest searchRequest = null;
    /**
     * Non-null only after loadGroupedConnections. When set, cancelLoaders and openNewConnection
     * cancel it instead of connectionLoader.
     */
    public ConnectionGroupLoader groupLoader;
    /**
     * In ungrouped mode, the single loader built by createLoader. In tabbed mode, the group
     * loader's entry for the selected group. Set to null whenever loadGroupedConnections builds a
     * new group loader.
     */
    public ConnectionLoader connectionLoader;
    /**
     * Latest result list for ungrouped or tabbed mode. Cleared on a group switch and replaced by
     * the listener's results.
     */
    public ConnectionList connections;
    public OverviewAdapter overviewAdapter;
    public MessageListAdapter<ConnectionList> upperMessagesAdapter;
    public MessageListAdapter<ConnectionList> lowerMessagesAdapter;
    public CustomListView upperMessageList;
    public Button earlierButton;
    public Button laterButton;
    public View downloadButton;
    public View updateButton;
    public TextView offlineText;
    public ConnectionHintView hintView;
    public View headerLayout;
    @Nullable
    public MenuItem2 refreshMenuItem;
    public MenuItem2 shortcutMenuItem;
    public boolean hideListHeader;
    /**
     * Group currently shown in tabbed mode; also handed to the sort options layout.
     */
    public ConnectionGroupConfiguration groupConfiguration;
    /**
     * Map data last drawn for selectedConnection. Removed before new data is drawn and when a map
     * screen is shown.
     */
    public AbstractHintLayer mapData;
    public ConnectionOverviewHeaderView summaryHeader;
    /**
     * Set by list item clicks and by the details screen through onConnectionChanged;
     * hasMapScreenAction draws it.
     */
    public Connection selectedConnection;
    /**
     * The single SearchListener registered on the current loader or group loader. It is replaced
     * when createLoader or loadGroupedConnections builds a loader, so the old instance can be
     * removed from old loaders by identity.
     */
    public SearchListener loaderListener;
    public View hintLayout;
    public ConnectionSortOptionsLayout sortOptions;
    public HintHelper hintHelper;
    /**
     * Fragment that the pending navigation and openAlarmSetup swap back to.
     */
    public BaseFragment host;
    /**
     * Set by markAsAlternativeSearch; forces the alternatives title in updateTitle.
     */
    public boolean alternativeSearch;
    public SimpleMenuAction matrixMenuAction;

    public ConnectionOverviewFragment(BaseFragment host, PushSubscription request, boolean ovFromSearch) {
        showSelectedGroupName = AppConfig.instance.settings.getBoolean("OVERVIEW_SHOW_SELECTED_GROUP_NAME", false);
        searchLoading = new MutableLiveData<>(false);
        subscriptionLoading = new MutableLiveData<>(false);

        MainConfig.ConnectionGroupMode config = MainConfig.ConnectionGroupMode.UNGROUPED;
        this.host = host;
        this.request = request;

        // Subscription overviews and overviews opened from a search always use the UNGROUPED mode.
        // Only other overviews take the configured group mode, and only then are group
        // configurations loaded.
        if (request != null || ovFromSearch) {
            mainConfigType = config;
        } else {
            mainConfigType = AppConfig.sharedInstance.getConnectionGroupMode();
        }
        if (mainConfigType != config) {
            groupConfigs = MainConfig.instance2.getConnectionGroupConfigurations();
        }
        preferences = StorageFactory.getStorage("ConnectionOverview");

        matrixEnabled = AppConfig.instance.settings.getBoolean("MATRIX", false);
        penaltyEditorEnabled = AppConfig.instance.settings.getBoolean("PERL_PENALTY_EDITOR_ENABLED", false);

        // Adapter creation needs a context, so it waits until one is ready; onCreateView later
        // binds these adapters to the views.
        runWhenContextReady(this::initAdapters);

        // Leaving the screen first stops all loading. Only a top-level overview, one without a
        // parent fragment, swaps the host page in.
        pendingNavigation = () -> {
            cancelLoaders();
            if (getParentFragment() == null) {
                getNavigator().swapPages(host, host, 9);
            }
        };
    }

    /**
     * Applies the adapter's sort mode to the shown list and redraws it. Does nothing without sort
     * buttons or before a list is shown. The tracked type is the mode name lowercased with
     * underscores turned into hyphens, so a mode named ABC_DEF is sent as abc-def.
     */
    public static void applySortOption(ConnectionOverviewFragment fragment) {
        if (fragment.sortOptionsAdapter != null && fragment.overviewAdapter.connections != null) {
            fragment.overviewAdapter.connections.setSortType(fragment.sortOptionsAdapter.getSortMode());
            Webbug.Param arg = new Webbug.Param("type", fragment.sortOptionsAdapter.getSortMode().name().toLowerCase().replaceAll("_", "-"));
            Webbug.trackEvent("tripplanner-overview-sortmode-used", arg);
            fragment.overviewAdapter.notifyChanged();
        }
    }

    /**
     * Rebuilds the matrix from the current connections. Each connection becomes a MatrixConnection
     * and each of its sections a MatrixItem spanning the section's departure to arrival time, with
     * icon, label, colour, duration, change and price texts. Which display mode is used depends on
     * the one-shot flags noMatrixRefresh and scrollMatrixToEnd. The tail after the rebuild runs
     * even when the fragment is not added: it stops the loading indicator, sets the current time,
     * clears both flags and redraws a visible matrix.
     */
    public static void updateMatrixDisplay(ConnectionOverviewFragment fragment) {
        if (fragment.isAdded()) {
            if (fragment.matrixView != null && fragment.matrixEnabled) {
                Calendar cal = Calendar.getInstance();
                // A request without a time falls back to the current time as the matrix search
                // date.
                DateTime searchDate = fragment.searchRequest.time;
                cal.setTimeInMillis((searchDate == null ? new DateTime() : searchDate).getMillis());
                fragment.matrixView.setSearchDate(cal);
                ArrayList<MatrixConnection> connections = new ArrayList<>();
                // A null list yields an empty matrix list, which leads to the no-connection branch
                // below.
                for (int i = 0; fragment.connections != null && i < fragment.connections.getConnectionCount(); i++) {
                    ArrayList<MatrixItem> items = new ArrayList<>();
                    Connection c = fragment.connections.getConnection(i);

                    // Every section time is combined with the connection's one date, so each start
                    // and end comes from DateTime.of applied to that date and the stop time.
                    int date = c.getPlace().getDate();
                    for (int j = 0; j < c.getTransferCount(); j++) {
                        JourneySection section = c.getSection(j);
                        Calendar start = Calendar.getInstance();
                        int startPosition = section.getDepartureStop().getDepartureTime();
                        start.setTimeInMillis(DateTime.of(date, startPosition).getMillis());
                        Calendar end = Calendar.getInstance();
                        int endPosition = section.getArrivalStop().getArrivalTime();
                        end.setTimeInMillis(DateTime.of(date, endPosition).getMillis());
                        ProductIcon productIcon = new ProductIcon(fragment.getContext(), section);
                        Bitmap icon;
                        if (productIcon.noIcon) {
                            icon = null;
                        } else {
                            Context iconContext = productIcon.context;
                            int iconResId = productIcon.getDrawableRes();
                            // The small icon size is read from resources only once and then cached
                            // on the ProductIcon.
                            if (productIcon.smallSize == null) {
                                productIcon.smallSize = productIcon.context.getResources().getDimensionPixelSize(R.dimen.haf_prod_icon_small_size);
                            }
                            icon = BitmapUtils.createBitmap(iconContext, iconResId, productIcon.smallSize);
                        }
                        // Non-journey sections get an empty label. Journey labels longer than five
                        // characters are cut to five plus an ellipsis, so ICE 12345 becomes ICE
                        // 1….
                        String name = section instanceof Journey ? ((Journey) section).getIcon().getShortName() : "";
                        if (name != null && name.length() > 5) {
                            name = name.substring(0, 5) + "…";
                        }
                        items.add(new MatrixItem(start.getTimeInMillis(), end.getTimeInMillis(), name, productIcon.getColor(), icon));
                    }
                    MatrixConnection matrixConnection = new MatrixConnection(items);
                    matrixConnection.durationText = HafasUtils.formatDuration(fragment.requireContext(), c.getDuration(), DurationFormat.NORMAL);
                    // The change count picks the plural form and is also the formatted number.
                    matrixConnection.changesText = fragment.getResources().getQuantityString(
                            de.talnolor.android.R.plurals.haf_changes, c.getChangeCount(), Integer.valueOf(c.getChangeCount()));
                    String price = HafasUtils.getPriceText(
                            fragment.getContext(),
                            c.getTariff()
                    );
                    // A connection without a price text leaves priceText as MatrixConnection holds
                    // it.
                    if (price != null) {
                        matrixConnection.priceText = price;
                    }
                    connections.add(matrixConnection);

                }
                if (!fragment.noMatrixRefresh) {
                    // With scrollMatrixToEnd set, the list is set with the flag false and the
                    // matrix scrolls to the last connection over 3000 ms.
                    if (fragment.scrollMatrixToEnd) {
                        fragment.matrixView.setMatrixConnections(connections, false);
                        fragment.matrixView.scrollToConnection(connections.size() - 1, 3000);
                    } else if (connections.isEmpty()) {
                        fragment.matrixView.setErrorVisible(true);
                        fragment.matrixView.setMatrixConnections(connections);
                        fragment.matrixView.setErrorText(fragment.getContext().getResources().getString(R.string.haf_no_connection));
                    } else {
                        fragment.matrixView.setErrorVisible(false);
                        fragment.matrixView.setMatrixConnections(connections);
                        MatrixView matrix = fragment.matrixView;
                        // Fits the viewport vertically to the first connection, from its first
                        // item's start to its last item's end, plus padding on both sides. For
                        // example, top 200, bottom 500 and padding 30 give a viewport from 170 to
                        // 530, which is then constrained to the matrix bounds.
                        if (matrix.matrixConnections.size() > 0) {
                            matrix.resetZoom();
                            MatrixConnection mc = matrix.matrixConnections.get(0);
                            int top = matrix.getYForTime(mc.items.get(0).startTime);
                            ArrayList<MatrixItem> firstItems = mc.items;
                            int bottom = matrix.getYForTime(firstItems.get(firstItems.size() - 1).endTime);
                            float padding = matrix.getVerticalPadding(top, bottom);
                            RectF viewport = matrix.viewport;
                            viewport.top = top - padding;
                            viewport.bottom = bottom + padding;
                            matrix.constrainViewport();
                            if (matrix.contentRect.width() != 0) {
                                float width = matrix.viewport.width();
                                matrix.moveViewport(matrix.scrollOffset / matrix.contentRect.width() * width * 0, matrix.viewport.bottom);
                                matrix.constrainViewport();
                                matrix.updateLabels();
                                matrix.constrainViewport();
                            }
                        }
                    }
                } else {
                    // With noMatrixRefresh set, the list is set with the flag true and the matrix
                    // scrolls back to the first connection over 3000 ms.
                    fragment.matrixView.setMatrixConnections(connections, true);
                    fragment.matrixView.scrollToConnection(0, 3000);
                }
            }
        }
        // Runs whether or not the matrix was rebuilt above, so the loading state is cleared on
        // every call.
        if (fragment.matrixView != null) {
            fragment.matrixView.setLoading(false);
            fragment.matrixView.setCurrentTime(Calendar.getInstance());
        }
        // Both flags only ever affect a single update.
        fragment.noMatrixRefresh = false;
        fragment.scrollMatrixToEnd = false;

        if (fragment.matrixView != null && fragment.matrixView.getVisibility() == View.VISIBLE) {
            fragment.matrixView.refreshView();
        }
    }

    /**
     * Pushes the list into the upper and lower message adapters and hides the upper list when it
     * has no entries. The group header list gets a new adapter on every call. Does the same work
     * as the instance method updateGroupHeaders.
     */
    public static void updateConnectionHeaders(ConnectionOverviewFragment fragment, ConnectionList connections) {
        if (fragment.upperMessagesAdapter != null) {
            fragment.upperMessagesAdapter.setData(connections);
            fragment.upperMessagesAdapter.notifyChanged();
            ViewUtils.setVisibilityOrDefault(fragment.upperMessageList,
                    fragment.upperMessagesAdapter.getCount() > 0, View.GONE);
        }
        if (fragment.lowerMessagesAdapter != null) {
            fragment.lowerMessagesAdapter.setData(connections);
            fragment.lowerMessagesAdapter.notifyChanged();
        }

        // requireContext throws when no context is attached, so this must run while the fragment
        // is attached.
        IconStyles styles = IconStyles.getInstance(fragment.requireContext());
        MessageListAdapter<ConnectionList> groupHeaderAdapter = new LoadedValue<>(
                fragment.requireContext(),
                styles.styles.get("ConnectionOverviewGroupHeader"),
                connections,
                false
        );
        if (fragment.groupHeaderMessages != null) {
            fragment.groupHeaderMessages.setAdapter(groupHeaderAdapter);
        }
    }

    /**
     * Sends a snooze request for the shown subscription. pause is written to snoozeUntilEnd and
     * also handed to PauseTodayCallback, which receives the result. Cancelling the progress dialog
     * cancels the request parameters. fragment.request must be non-null here.
     */
    public static void startPauseRequest(ConnectionOverviewFragment fragment, boolean pause) {
        Context ctx = fragment.requireContext();
        ProgressDialog dlg = new ProgressDialog(ctx);
        RequestParams params = new ConfigProvider(ctx);
        dlg.setOnCancelListener(dialog -> {
            params.cancel();
        });

        PushSnoozeTask task = new PushSnoozeTask(ctx, params);
        String id = fragment.request.getId();
        PauseTodayCallback cb = new PauseTodayCallback(fragment, dlg, ctx, pause);
        task.snoozeUntilEnd = pause;
        task.forceRegister = true;
        task.listener = cb;
        task.pushId = id;
        (new Thread(task)).start();
    }

    /**
     * Switches the tabbed overview to another group. The old loader is detached and cancelled
     * before the list is cleared, so late results of the previous group can no longer reach
     * loaderListener. Then the group's loader is taken from the group loader by id, given the
     * listener and started. A loader for config's id must exist in groupLoaders.
     */
    public static void setGroupConfiguration(ConnectionOverviewFragment fragment, ConnectionGroupConfiguration config) {
        fragment.groupConfiguration = config;
        if (fragment.connectionLoader != null) {
            fragment.connectionLoader.removeListener(fragment.loaderListener);
            fragment.connectionLoader.cancel();
        }
        fragment.connections = null;
        fragment.overviewAdapter.connections = null;
        fragment.overviewAdapter.notifyChanged();
        fragment.connectionLoader = fragment.groupLoader.groupLoaders.get(config.getId());
        fragment.connectionLoader.addListener(fragment.loaderListener);
        fragment.connectionLoader.start();
        // Syncs the toggle selection, then refreshes the group title, first/last buttons, interval
        // row and date hint for the new group.
        fragment.groupsHelper.selectGroup(config.getId());

        if (fragment.sortOptions != null) {
            fragment.sortOptions.setGroupConfiguration(fragment.groupConfiguration);
        }

        fragment.updateGroupTitle();
        fragment.updateJourneyButtons();
        fragment.updateIntervalView();
        fragment.updateHint();
    }

    public static void refreshIntervalView(ConnectionOverviewFragment fragment) {
        fragment.updateIntervalView();
    }

    /**
     * offlineAvailable holds only when the offline download is not hidden, a base query is
     * configured and the current request is offline capable. On top of that, the download button
     * shows only when no offline data exists yet and the update button only when an update is
     * available. Both hide while scrolling and when there is no subscription loader.
     */
    public static void updateSubscriptionButtons(ConnectionOverviewFragment fragment) {
        boolean offlineAvailable = (AppConfig.sharedInstance.isOfflineDownloadHidden() ? false
                : (AppConfig.sharedInstance.hasBaseQuery()
                ? (fragment.searchRequest != null && fragment.searchRequest.isOfflineCapable())
                : false));

        if (fragment.downloadButton != null) {
            boolean visible = !fragment.scrolling && offlineAvailable && fragment.getSubscriptionLoader() != null && !fragment.getSubscriptionLoader().isOfflineDataAvailable();
            fragment.downloadButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (fragment.updateButton != null) {
            boolean visible = !fragment.scrolling
                    && offlineAvailable
                    && fragment.getSubscriptionLoader() != null
                    && fragment.getSubscriptionLoader().isOfflineUpdateAvailable();
            fragment.updateButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Records the scrolling state at once but applies the loading display 50 ms later through
     * SetLoadingRunnable on the main looper, so the view changes run on the main thread whatever
     * thread calls this.
     */
    public static void scheduleScroll(ConnectionOverviewFragment fragment, boolean scroll, SearchCallback.SearchMode searchMode) {
        fragment.scrolling = scroll;
        Runnable runnable = new SetLoadingRunnable(fragment, scroll, searchMode);
        new Handler(Looper.getMainLooper()).postDelayed(runnable, 50L);
    }

    /**
     * Creates the adapters that onCreateView binds. Expandable mode gets an ExpandViewAdapter that
     * refreshes group headers through updateGroupHeaders; other modes get a
     * DefaultOverviewAdapter, in subscription mode when request is set. Tabbed mode also gets a
     * GroupSelector and, with sort buttons enabled, a sort adapter built for the group
     * findConnectionGroup returns. The menu is built last.
     */
    public void initAdapters() {
        MainConfig.ConnectionGroupMode type = mainConfigType;
        MainConfig.ConnectionGroupMode tabs = MainConfig.ConnectionGroupMode.TABBED_GROUPS;

        setTitleRes(R.string.haf_title_conn_overview);
        if (type == tabs) {
            groupsHelper = new GroupSelector(requireContext());
        }
        if (mainConfigType == MainConfig.ConnectionGroupMode.EXPANDABLE_GROUPS) {
            overviewAdapter = new ExpandViewAdapter(appContext, this::updateGroupHeaders);
        } else {
            overviewAdapter = new DefaultOverviewAdapter(requireContext(), null, request != null);
            if (mainConfigType == tabs && AppConfig.instance.settings.getBoolean("OVERVIEW_SHOW_SORT_BUTTONS", false)) {
                sortOptionsAdapter = new ConnectionSortOptionsLayout.SortAdapter(requireContext(), findConnectionGroup(MainConfig.instance2.getConnectionGroupConfigurations().getGroups()));
            }
        }

        IconStyles styles = IconStyles.getInstance(getContext());
        upperMessagesAdapter = new LoadedValue<>(
                getContext(),
                styles.styles.get("ConnectionOverviewHeader"),
                null
        );
        lowerMessagesAdapter = new LoadedValue<>(
                getContext(),
                styles.styles.get("ConnectionOverviewFooter"),
                null
        );

        overviewAdapter.subscriptionMode = request != null;

        setupMenu();
    }

    /**
     * Clears existing actions first, so repeated calls do not duplicate items. The refresh action
     * calls onManualRefresh; the matrix, shortcut and penalty editor items are only added when
     * their feature is enabled. The matrix item starts with the matrix_on icon and title through
     * updateMatrixMenu(false).
     */
    public final void setupMenu() {
        clearMenuActions();
        RefreshMenuAction action = new RefreshMenuAction(0, this::onManualRefresh);
        addMenuAction(action);
        refreshMenuItem = action;
        boolean visible = isOnline() && AppConfig.sharedInstance.hasButtonRefresh();
        if (refreshMenuItem != null) {
            refreshMenuItem.setVisible(visible);
        }
        if (matrixEnabled) {
            matrixMenuAction = addMenuItem(0, 5, this::toggleMatrix);
            updateMatrixMenu(false);
        }
        if (AppConfig.sharedInstance.isHomescreenShortcutSupported(getContext())) {
            shortcutMenuItem =
                    addMenuItem(R.string.haf_shortcut_menu_item, 15, this::openNewConnection)
                            .setShowAsActionIfRoom(false);
        }

        if (penaltyEditorEnabled) {
            addMenuItemWithIcon(0, de.talnolor.android.R.drawable.haf_ic_edit_push, 20, this::toggleOverview);
        }
    }

    /**
     * A group loader, when present, is cancelled instead of connectionLoader; in tabbed mode
     * connectionLoader is one of that group loader's entries.
     */
    public final void cancelLoaders() {
        if (groupLoader != null) {
            groupLoader.cancel();
        } else if (connectionLoader != null) {
            connectionLoader.cancel();
        }
    }

    /**
     * Builds a loader only when none exists. Later calls keep the existing loader and ignore the
     * passed request. The new SearchListener becomes loaderListener.
     */
    public final void createLoader(ConnectionRequest request) {
        if (connectionLoader == null) {
            connectionLoader =
                    HciUtilsKt.createConnectionLoader(
                            getContext(),
                            request
                    );
            loaderListener = new SearchListener();
            connectionLoader.addListener(loaderListener);
        }
    }

    /**
     * Every search method except OFFLINE counts as online.
     */
    public final boolean isOnline() {
        return AppConfig.sharedInstance.getSearchMethod() != MainConfig.SearchMethod.OFFLINE;
    }

    @Override
    @Nullable
    public TrmScreenState getTrmScreenState() {
        // No state with the unified planner setting or before a request exists; otherwise the
        // overview screen with the request's destination.
        if (AppConfig.instance.settings.getBoolean("USE_UNIFIED_PLANNER", false)) {
            return null;
        }

        if (searchRequest == null) {
            return null;
        }

        return new TrmScreenState(TrmScreen.CONNECTION_OVERVIEW, TrmLocationType.DESTINATION,
                searchRequest.to);
    }

    /**
     * Decides how to set up an interval alert for the shown list and does nothing for a missing or
     * empty list. hasJourneyWithFixedRoute starts true and stays true only if every connection
     * qualifies; hasJourney records whether any connection has a journey. When all qualify the
     * subscription starts at once. Otherwise a dialog shows the partial or the no-journey message,
     * and its OK still starts the subscription.
     */
    @Override
    public void setupIntervalPush() {
        if (connections != null && connections.getConnectionCount() != 0) {
            boolean hasJourney = false;
            boolean hasJourneyWithFixedRoute = false;
            // With push availability, its ordinal decides: 0 clears the all-flag, 1 clears it and
            // marks a journey, 2 marks a journey and keeps it. For example, ordinals 2 then 2
            // leave both true and start at once, while 2 then 0 leave the all-flag false with a
            // journey and show the partial message.
            if (AppConfig.sharedInstance.usePushAvailability()) {
                hasJourneyWithFixedRoute = true;
                for (int i = 0; i < connections.getConnectionCount(); i++) {
                    int ordinal = connections.getConnection(i).getPushAvailability().ordinal();
                    if (ordinal == 0) {
                        hasJourneyWithFixedRoute = false;
                    } else if (ordinal == 1) {
                        hasJourneyWithFixedRoute = false;
                        hasJourney = true;
                    } else if (ordinal == 2) {
                        hasJourney = true;
                    }
                    // Once a journey is seen and the all-flag is false, neither flag can change
                    // any more, so the loop stops early.
                    if (hasJourney && !hasJourneyWithFixedRoute) {
                        break;
                    }
                }
            } else {
                // Without push availability, a connection qualifies when at least one of its
                // sections is a Journey.
                hasJourneyWithFixedRoute = true;
                for (int i = 0; i < connections.getConnectionCount(); i++) {
                    Connection c = connections.getConnection(i);
                    boolean journeyInConnection = false;
                    for (int j = 0; j < c.getTransferCount(); j++) {
                        if (c.getSection(j) instanceof Journey) {
                            hasJourney = true;
                            journeyInConnection = true;
                            break;
                        }
                    }
                    hasJourneyWithFixedRoute &= journeyInConnection;
                    if (hasJourney && !hasJourneyWithFixedRoute) {
                        break;
                    }
                }
            }

            if (hasJourneyWithFixedRoute) {
                startSubscription();
            } else if (hasJourney) {
                showSubscriptionDialog(getString(R.string.haf_interval_subscription_sub));
            } else {
                showSubscriptionDialog(getString(R.string.haf_interval_subscription_none));
            }
        }
    }

    /**
     * The button stays INVISIBLE, keeping its space, when the interval button is configured for
     * the overview, and is GONE otherwise. The field is then cleared so later visibility updates
     * skip it, and intervalHidden lets onCreateView hide a newly found button.
     */
    @Override
    public void hideIntervalSetup() {
        intervalHidden = true;
        if (intervalSetupButton != null) {
            intervalSetupButton.setVisibility(
                    AppConfig.sharedInstance.isPushIntervalButtonInOverviewShown() ? View.INVISIBLE : View.GONE
            );
        }
        intervalSetupButton = null;
    }

    /**
     * Stores the new visibility as 1 or 0 so isMatrixVisible can restore it on view creation and
     * resume, then tracks vertical for a visible matrix and horizontal otherwise.
     */
    public final void toggleMatrix() {
        toggleMatrixView();
        if (matrixView != null) {
            preferences.putString("matrixVisbility", matrixView.getVisibility() == View.VISIBLE ? "1" : "0");
        }

        Webbug.trackEvent("tripplanner-overview-mode-changed", new Webbug.Param(
                "type",
                matrixView.getVisibility() == View.VISIBLE ? "vertical" : "horizontal"
        ));
    }

    /**
     * True only when the interval button is configured for the overview and the list's first
     * connection has a filter that the list holds. It drives the interval setup button and
     * searchLoading.
     */
    public final boolean hasFirstOrLast() {
        return AppConfig.sharedInstance.isPushIntervalButtonInOverviewShown()
                && connections != null
                && connections.getConnectionCount() > 0
                && connections.hasFilter(connections.getFilterFor(connections.getConnection(0)));
    }

    /**
     * Returns the group whose id equals the stored theme name. It falls back to the first group
     * when no name is stored or nothing matches, so an empty list throws from get(0).
     */
    public final ConnectionGroupConfiguration findConnectionGroup(
            List<ConnectionGroupConfiguration> configurations) {
        HomeInfoSettings settings = HomeInfoSettings.getInstance();
        ConnectionGroupConfiguration found = null;
        if (settings.themeName != null) {
            for (ConnectionGroupConfiguration configuration : configurations) {
                if (settings.themeName.equals(configuration.getId())) {
                    found = configuration;
                    break;
                }
            }
        } else {
            found = configurations.get(0);
        }
        if (found == null) {
            found = configurations.get(0);
        }
        return found;
    }

    /**
     * Without a request nothing happens. Otherwise loading stops and the settings screen opens
     * with the request wrapped in a RequestWrapper.
     */
    public final void openNewConnection() {
        if (searchRequest != null) {
            if (groupLoader != null) {
                groupLoader.cancel();
            } else if (connectionLoader != null) {
                connectionLoader.cancel();
            }
            ConnectionSettingsScreen screen = new ConnectionSettingsScreen(this, new RequestWrapper(searchRequest));
            appContext.getPageHost().swapPages(screen, this, 7);
        }
    }

    /**
     * Flips the matrix between VISIBLE and INVISIBLE. While it is visible, the list behind it is
     * hidden from accessibility services through NO_HIDE_DESCENDANTS on swipeRefresh, the menu
     * shows the matrix_off state and the options menu is rebuilt; hiding reverses each step. A
     * parent ConnectionResultFragment then gets the new state and its map button is updated.
     */
    public final void toggleMatrixView() {
        boolean matrixVisible;
        if (matrixView != null) {
            if (matrixView.getVisibility() != View.VISIBLE) {
                matrixView.setVisibility(View.VISIBLE);
                if (swipeRefresh != null) {
                    swipeRefresh.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                }
                updateMatrixMenu(true);
                appContext.getActivity().invalidateOptionsMenu();

                matrixView.refreshView();
                matrixVisible = true;
            } else {
                matrixView.setVisibility(View.INVISIBLE);
                if (swipeRefresh != null) {
                    swipeRefresh.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
                }
                updateMatrixMenu(false);
                appContext.getActivity().invalidateOptionsMenu();

                matrixVisible = false;
            }

            // tell a parent result screen whether the matrix is shown
            BaseFragment parent = parentFragment;
            if (parent instanceof ConnectionResultFragment) {
                ConnectionResultFragment resultFragment = (ConnectionResultFragment) parent;

                resultFragment.matrixShown = matrixVisible;
                resultFragment.updateMapButton(resultFragment.getView());
            }
        }
    }

    /**
     * forceHide true, passed while the matrix is visible, shows the matrix_off icon and title;
     * false shows the matrix_on ones. The refresh item shows when online and either forceHide is
     * true or the refresh button is configured, so a visible matrix keeps refresh available
     * online.
     */
    public final void updateMatrixMenu(boolean forceHide) {
        SimpleMenuAction matrixAction = matrixMenuAction;
        if (forceHide && matrixAction != null) {
            matrixAction.setIconResId(de.talnolor.android.R.drawable.haf_action_matrix_off);
            matrixAction.setTitleResId(R.string.haf_descr_matrix_off);
        } else if (matrixAction != null) {
            matrixAction.setIconResId(de.talnolor.android.R.drawable.haf_action_matrix_on);
            matrixAction.setTitleResId(R.string.haf_descr_matrix_on);
        }
        boolean visible = isOnline() && (forceHide || AppConfig.sharedInstance.hasButtonRefresh());
        if (refreshMenuItem != null) {
            refreshMenuItem.setVisible(visible);
        }

    }

    /**
     * The shortcut item shows only for a first-page request, one without a scroll context.
     */
    public final void updateShortcutMenuItem() {
        if (shortcutMenuItem != null && searchRequest != null) {
            shortcutMenuItem.setVisible(searchRequest.scrollContext == null);
        }
    }

    /**
     * Flips the penalty editor between VISIBLE and GONE. penaltyEditor is only set when the editor
     * was enabled and its stub inflated, and the menu item that calls this exists only in that
     * case.
     */
    public void toggleOverview() {
        PenaltyEditorController editor = this.penaltyEditor;
        if (editor.view.getVisibility() != View.VISIBLE) {
            editor.view.setVisibility(View.VISIBLE);
        } else {
            editor.view.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on BackgroundExecutor from updateTitle. It looks for a stored RalneVikItem whose
     * location equals loc; the first match wins. On the UI thread it then adds that item to
     * TakeMeThereHistory, or the current search request when nothing matches.
     */
    public void openRalneVik(Location loc) {
        RalneVikStore store = RalneVikStore.getInstance();
        List<RalneVikItem> targetLoc = store.getAll();
        RalneVikItem target = null;
        for (RalneVikItem item : targetLoc) {
            if (item.getLocation().equals(loc)) {
                target = item;
                break;
            }
        }
        if (target != null) {
            RalneVikItem t = target;
            AppUtils.runOnUiThread(() -> {
                TakeMeThereHistory storage = new TakeMeThereHistory(getContext());
                storage.addItem(t);
            });
        } else {
            AppUtils.runOnUiThread(() -> {
                TakeMeThereHistory storage = new TakeMeThereHistory(getContext());
                storage.addRequest(searchRequest);
            });
        }
    }

    /**
     * Opens a planner on the subscription's stored request, swapped in place of host.
     */
    public void openAlarmSetup(SubscribeScreen screen) {
        ConnectionRequest connectionRequest = this.request.getRequest();
        PlannerView action = HafasUtils.createPlannerView(host, this.request);
        action.planner.setRequest(connectionRequest);
        this.appContext.getPageHost().swapPages(action.screen, host, 7);
    }

    public void setGroupFilter(String group) {
        if (groupsHelper != null) {
            groupsHelper.selectGroup(group);
        }
    }

    /**
     * Grouped modes hand off to loadGroupedConnections. Ungrouped mode creates or reuses the
     * loader. When the subscription result is DEVICE_OFFLINE but the result for true succeeds, a
     * toast shows the offline fallback hint. The title is then updated and the loader started.
     */
    public void applyConnections(ConnectionRequest connRequest) {
        searchRequest = connRequest;
        updateShortcutMenuItem();
        updateSubscriptionButtons(this);

        if (mainConfigType != MainConfig.ConnectionGroupMode.UNGROUPED) {
            updateTitle();
            loadGroupedConnections();
        } else {
            createLoader(connRequest);
            if (getSubscriptionLoader() != null) {
                TaskResult result = getSubscriptionLoader().getResult(false);
                if (result.status == TaskResult.Status.DEVICE_OFFLINE
                        && getSubscriptionLoader().getResult(true).isSuccess()) {
                    CharSequence message = getString(R.string.haf_offline_fallback_hint);
                    ViewUtils.showToast(getContext(), message, false);
                }
            }
            updateTitle();
            if (connectionLoader != null) {
                connectionLoader.start();
            }
        }

    }

    /**
     * Replaces any group loader with a new one for the current request and sort mode. The listener
     * is removed from the old loaders first and a fresh SearchListener registered, so callbacks
     * from the cancelled loaders no longer reach this fragment; connectionLoader stays null until
     * setGroupConfiguration picks a group. The result cache is cleared under its own lock, every
     * base loader started, and each listener told on the UI thread that each group started, so
     * three groups and one listener give three posted notifications.
     */
    public final void loadGroupedConnections() {
        if (connectionList != null) {
            connectionList.announceForAccessibility(getContext().getString(R.string.haf_descr_conn_loading));
        }
        ConnectionRequest searchRequest = this.searchRequest;
        Context context = getContext();
        ConnectionGroupConfigurations groupConfigurations = groupConfigs;
        ConnectionSortOptionsLayout.SortAdapter a = sortOptionsAdapter;
        if (connectionLoader != null) {
            connectionLoader.removeListener(loaderListener);
        }
        if (groupLoader != null) {
            groupLoader.listeners.remove(loaderListener);
            groupLoader.cancel();
        }
        groupLoader = new ConnectionGroupLoader(context, searchRequest,
                groupConfigurations, a != null ? a.getSortMode() : null);
        loaderListener = new SearchListener();
        groupLoader.addListener(loaderListener);
        connectionLoader = null;
        ConnectionGroupLoader loader = groupLoader;
        ConnectionGroupLoader.ResultCache cache = loader.resultCache;
        synchronized (cache) {
            cache.results.clear();
        }
        for (String key : loader.baseLoaderKeys) {
            loader.baseLoaders.get(key).start();
        }
        for (ConnectionGroupConfiguration configuration : loader.configurations.getGroups()) {
            for (ConnectionGroupLoader.Listener listener : loader.listeners) {
                AppUtils.runOnUiThread(() -> ConnectionGroupLoader.notifyGroupStarted(listener, configuration));
            }
        }
    }

    /**
     * With the offline search method, the normal loadConnections path is used instead. Otherwise
     * the request is stored and a loader created. Without a subscription loader nothing is
     * started. A failed subscription result is shown as a toast; a successful one updates the
     * title and starts the loader.
     */
    public void applyConnectionsResult(ConnectionRequest connRequest) {
        if (MainConfig.instance2.getSearchMethod() == MainConfig.SearchMethod.OFFLINE) {
            loadConnections(connRequest);
            return;
        }

        searchRequest = connRequest;
        updateShortcutMenuItem();
        updateSubscriptionButtons(this);

        createLoader(connRequest);
        if (getSubscriptionLoader() == null) {
            return;
        }
        TaskResult result;
        result = getSubscriptionLoader().getResult(true);
        if (result.isFailure()) {
            CharSequence message = HafasUtils.getErrorText(getContext(), result);
            ViewUtils.showToast(
                    getContext(), message, false);
        } else {
            updateTitle();
            connectionLoader.start();
        }
    }

    /**
     * Only a first-page request, one with no scroll context and a request count of 0, is recorded.
     * With both endpoints and no sotContext it goes into the search history together with each of
     * its locations. For every first page, the destination is also looked up in the background by
     * openRalneVik. searchRequest must be set.
     */
    public final void updateTitle() {
        if (searchRequest.scrollContext == null
                && searchRequest.requestCount == 0) {
            if (searchRequest.location != null
                    && searchRequest.to != null
                    && searchRequest.sotContext == null) {
                SearchHistory history = SearchHistory.getInstance();
                history.addRequest(searchRequest);
                for (Location location : searchRequest.toParameterMap().values()) {
                    SearchHistory.addLocation(location);
                }
            }
            Location destination = searchRequest.to;
            Runnable r = () -> openRalneVik(destination);
            BackgroundExecutor.executor.execute(r);
        }
        if (connectionList != null) {
            connectionList.announceForAccessibility(getContext().getString(R.string.haf_descr_conn_loading));
        }
        // An overview of alternatives, or an SOT request with an SOT context on its first page,
        // gets the alternatives title. All other requests get the overview title.
        if (alternativeSearch || searchRequest.sotMode &&
                searchRequest.sotContext != null &&
                searchRequest.scrollContext == null) {
            // The title is set both through setTitle2 and, on the UI thread, on the activity
            // itself.
            setTitle2(getContext().getString(R.string.haf_sot_alternatives_head));
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    appContext.getActivity().setTitle(getContext().getString(R.string.haf_sot_alternatives_head));
                }
            });
        } else {
            setTitle2(getContext().getString(R.string.haf_title_conn_overview));
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    appContext.getActivity().setTitle(getContext().getString(R.string.haf_title_conn_overview));
                }
            });
        }
    }

    /**
     * Null unless connectionLoader is a SubscriptionLoader; callers check for null before use.
     */
    public final SubscriptionLoader getSubscriptionLoader() {
        return (connectionLoader instanceof SubscriptionLoader
                ? (SubscriptionLoader) connectionLoader : null);
    }

    /**
     * OK dismisses the dialog and starts the subscription, swallowing an IllegalStateException
     * from startSubscription; cancel only dismisses.
     */
    public final void showSubscriptionDialog(String message) {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.haf_pushdialog_set_commuter_alert)
                .setMessage(message)
                .setPositiveButton(de.talnolor.android.R.string.haf_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int i) {
                        d.dismiss();
                        try {
                            startSubscription();
                        } catch (IllegalStateException ignored) {
                        }
                    }
                })
                .setNegativeButton(R.string.haf_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int i) {
                        d.dismiss();
                    }
                })
                .show();
    }

    /**
     * Builds an interval subscription from the first connection, the request and that connection's
     * filter, and opens the edit screen. When that screen finishes, the navigator replaces this
     * overview with itself. connections must hold at least one connection.
     */
    public final void startSubscription() {
        Connection c = connections.getConnection(0);

        PushSubscription subscription = AppUtils.createPushSubscription(getContext(), c, searchRequest, false, connections.getFilterFor(c));
        ConnectionStackNavigator nav = getNavigator();
        SubscriptionEditScreen screen =
                new SubscriptionEditScreen(appContext, subscription, true, this, a1 -> {
                    nav.replacePage(ConnectionOverviewFragment.this, ConnectionOverviewFragment.this, null, 9);
                });
        nav.swapPages(screen, this, 7);
    }

    /**
     * Creates a single-connection subscription for the tapped view and sends it with PushSendTask.
     * ConnectionDownloadCallback shows, dismisses or reports through the shared progress dialog,
     * and cancelling the dialog cancels the request parameters. When no subscription can be built,
     * the missing-data error is shown instead.
     */
    public final void downloadConnection(ConnectionView view) {
        final Context context = getContext();

        final RequestParams params = new ConfigProvider(context);
        final ProgressDialog dialog = new ProgressDialog(getContext());
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                params.cancel();
            }
        });
        final PushSubscription subscription = AppUtils.createConnectionSubscription(getContext(), view.connection, searchRequest, false);
        if (subscription != null) {
            PushUtils.trackAlarmEvent(subscription.getId() == null ? 1 : 2, subscription.getType());
            (new PushSendTask(getContext(), params))
                    .send(subscription,
                            new ConnectionDownloadCallback(this, dialog, view)
                    );
        } else {
            HafasUtils.showPushMissingDataError(getContext(), false);
        }
    }

    /**
     * Stops the matrix clock that applyResumedState started.
     */
    @Override
    public void markNotResumed() {
        resumed = false;
        refreshTimer.cancel();
        refreshTimer = null;
    }

    /**
     * Expandable mode has no single loader, so the swipe indicator is stopped at once, the group
     * result cache cleared under its lock and every group loader refreshed. Other modes refresh
     * the loader when it allows it, and otherwise start a new search with the current request.
     */
    public void onManualRefresh() {
        Webbug.trackEvent("tripplanner-request-triggered", new Webbug.Param("type", "refresh"));
        if (mainConfigType == MainConfig.ConnectionGroupMode.EXPANDABLE_GROUPS) {
            if (swipeRefresh != null) {
                swipeRefresh.setRefreshing(false);
            }
            if (groupLoader != null) {
                ConnectionGroupLoader.ResultCache cache = groupLoader.resultCache;
                synchronized (cache) {
                    cache.results.clear();
                }
                for (GroupConnectionLoader loader : groupLoader.groupLoaders.values()) {
                    loader.refresh();
                }
            }
        } else {
            if (connectionLoader != null && connectionLoader.canRefresh()) {
                connectionLoader.refresh();
            } else {
                loadConnections(searchRequest);
            }
        }
    }

    /**
     * Callback of the expandable adapter; runs the same steps as updateConnectionHeaders for the
     * given list.
     */
    public final void updateGroupHeaders(ConnectionList connections) {
        if (upperMessagesAdapter != null) {
            upperMessagesAdapter.setData(connections);
            upperMessagesAdapter.notifyChanged();
            ViewUtils.setVisibilityOrDefault(upperMessageList,
                    upperMessagesAdapter.getCount() > 0, View.GONE);
        }
        if (lowerMessagesAdapter != null) {
            lowerMessagesAdapter.setData(connections);
            lowerMessagesAdapter.notifyChanged();
        }

        IconStyles styles = IconStyles.getInstance(requireContext());
        MessageListAdapter<ConnectionList> groupHeaderAdapter = new LoadedValue<>(
                requireContext(),
                styles.styles.get("ConnectionOverviewGroupHeader"),
                connections,
                false
        );
        if (groupHeaderMessages != null) {
            groupHeaderMessages.setAdapter(groupHeaderAdapter);
        }
    }

    /**
     * Keeps the map selection in step with the details screen.
     */
    @Override
    public void onConnectionChanged(Connection c) {
        selectedConnection = c;
    }

    /**
     * Restores everything tied to being resumed. Screen tracking uses the trip-planner or
     * commuter-alarm name depending on whether a subscription is shown, a loading announcement is
     * made, a view update posted, a pending search state re-applied, the matrix clock started and
     * the matrix visibility synced.
     */
    @Override
    public void applyResumedState() {
        super.applyResumedState();

        Webbug.trackScreen(requireActivity(),
                request == null ? "tripplanner-overview"
                        : "commuteralarm-trip-overview"
        );
        SmartReviewState.getInstance(getContext()).registerEvent(2);

        if (connectionLoader != null) {
            connectionList.announceForAccessibility(getContext().getString(R.string.haf_descr_conn_loading));
        }
        if (rootView != null) {
            AppUtils.runOnUiThread(new UpdateViewsRunnable(this, true));
        }
        if (searchPending) {
            scheduleScroll(this, scrolling, SearchCallback.SearchMode.SEARCH);
            loadingMore = loadingMore;
            AppUtils.runOnUiThread(new ProgressRunnable(this));
        }
        // Fires at once and then every 10000 ms. Each tick only posts to the UI thread, where the
        // matrix current-time marker moves.
        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                AppUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (matrixView != null) {
                            Calendar cal = Calendar.getInstance();
                            matrixView.setCurrentTime(cal);
                        }
                    }
                });
            }
        }, 0L, 10000L);

        // Toggles whenever the matrix visibility disagrees with the stored preference, so the
        // stored choice wins over the current state.
        if ((matrixView != null) && (((matrixView.getVisibility() == View.VISIBLE) &&
                !isMatrixVisible()) ||
                ((matrixView.getVisibility() != View.VISIBLE) &&
                        isMatrixVisible()))
        ) {
            toggleMatrixView();
        }

    }

    /**
     * Shows the no-connections-on-search-date hint unless disabled by setting. Tabbed mode checks
     * the selected group's list in the adapter, other modes the fragment's list. dateTime is null
     * for an empty list or one without sort options, and otherwise the sort time or now when that
     * is null. The actual check runs on the UI thread through hasConnectionsOnDate.
     */
    public final void updateHint() {
        if (!AppConfig.instance.settings.getBoolean("OVERVIEW_SHOW_HINT_NO_CON_FOUND_SEARCH_DATE", true)) {
            return;
        }
        if (hintView == null) {
            return;
        }
        final ConnectionList finalConnectionList;

        if (mainConfigType == MainConfig.ConnectionGroupMode.TABBED_GROUPS) {
            finalConnectionList = overviewAdapter.connections;
        } else {
            finalConnectionList = connections;
        }

        final DateTime dateTime = finalConnectionList != null
                && finalConnectionList.getConnectionCount() > 0
                && finalConnectionList.getSortOptions() != null
                ? (finalConnectionList.getSortOptions().time == null ? new DateTime() :
                finalConnectionList.getSortOptions().time)
                : null;

        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!HciUtilsKt.hasConnectionsOnDate(dateTime, finalConnectionList)) {
                    hintView.setDateText(dateTime);
                    hintView.setHintText(R.string.haf_no_connection_date_of_search);
                    hintView.setVisibility(View.VISIBLE);
                } else {
                    hintView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Marks this overview as the alternatives to a connection; its title says so.
     */
    public void markAsAlternativeSearch() {
        alternativeSearch = true;
    }

    /**
     * Defers applyConnections until a context is ready.
     */
    public void loadConnections(ConnectionRequest connRequest) {
        runWhenContextReady(() -> applyConnections(connRequest));
    }

    /**
     * With FIRST_AND_LAST_JOURNEY on and no scroll in progress, the first button shows when the
     * list has no first connection yet but can search for one; the last button likewise. Otherwise
     * both are GONE.
     */
    public final void updateJourneyButtons() {
        if (!scrolling
                && connections != null
                && AppConfig.instance.settings.getBoolean("FIRST_AND_LAST_JOURNEY", false)) {
            ViewUtils.setVisibilityOrDefault(firstButton, connections.getFirstConnection() == null
                    && connections.canSearchFirst(), View.GONE);
            ViewUtils.setVisibilityOrDefault(lastButton, connections.getLastConnection() == null
                    && connections.canSearchLast(), View.GONE);
        } else {
            ViewUtils.setVisibilityOrDefault(firstButton, false, View.GONE);
            ViewUtils.setVisibilityOrDefault(lastButton, false, View.GONE);
        }
    }

    /**
     * Does nothing before the view exists. A subscription is reloaded from PushStorage by id, and
     * if that yields null the plain-search branch runs. A subscription shows its repeat summary
     * and product names, hides all scroll buttons and shows, depending on configuration, either
     * the pause/resume buttons with one picked by today's pause state or the pause switch.
     */
    public final void updateIntervalView() {
        if (rootView == null) {
            return;
        }
        if (request != null) {
            request = PushStorage.loadStoredChannel(requireContext(), request.getId());
        }

        if (request != null) {
            TextView textView = rootView.findViewById(R.id.text_intervall);
            textView.setVisibility(View.VISIBLE);
            textView.setText(HafasUtils.getRepeatSummary(getContext(), request));

            String production = HafasUtils.getSelectedProductNames(getContext(), request);
            if (!production.isEmpty()) {
                OptionDescriptionView descriptionView = rootView.findViewById(R.id.flag_description);
                descriptionView.setVisibility(View.VISIBLE);
                descriptionView.setDescriptionText(production);
            }

            if (earlierButton != null) {
                earlierButton.setVisibility(View.GONE);
            }
            if (laterButton != null) {
                laterButton.setVisibility(View.GONE);
            }
            if (firstButton != null) {
                firstButton.setVisibility(View.GONE);
            }
            if (lastButton != null) {
                lastButton.setVisibility(View.GONE);
            }

            if (AppConfig.sharedInstance.isPushIntervalOverviewButtonsShown()) {
                pauseTodaySwitch.setVisibility(View.GONE);
                ViewGroup group = rootView.findViewById(R.id.list_push_ov_buttons);
                group.setVisibility(View.VISIBLE);

                if (request.isPausedToday()) {
                    rootView.findViewById(R.id.button_push_ov_pausetoday).setVisibility(View.GONE);
                    rootView.findViewById(R.id.button_push_ov_resumetoday).setVisibility(View.VISIBLE);
                } else {
                    rootView.findViewById(R.id.button_push_ov_pausetoday).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.button_push_ov_resumetoday).setVisibility(View.GONE);
                }
            } else {
                rootView.findViewById(R.id.list_push_ov_buttons).setVisibility(View.GONE);
                pauseTodaySwitch.setVisibility(View.VISIBLE);
                // setChecked triggers PushCheckedListener, which only acts when the value differs
                // from the stored pause state, so this sync sends no request.
                pauseTodaySwitch.setChecked(request.isPausedToday());
            }
            if (intervalSetupButton != null) {
                intervalSetupButton.setVisibility(View.GONE);
            }
            searchLoading.setValue(false);
        } else {
            // Plain search: the push controls are hidden, and the interval setup button and
            // searchLoading follow hasFirstOrLast.
            pauseTodaySwitch.setVisibility(View.GONE);
            rootView.findViewById(R.id.list_push_ov_buttons).setVisibility(View.GONE);
            ViewUtils.setVisibilityOrDefault(intervalSetupButton, hasFirstOrLast(), View.GONE);
            searchLoading.setValue(hasFirstOrLast());
        }
    }

    /**
     * Shows the selected group's name, or hides the view when no group or name is found.
     */
    public final void updateGroupTitle() {
        if (selectedGroupView != null && showSelectedGroupName) {
            ConnectionGroupConfiguration selectedGroup = GroupSelector.findGroup(groupsHelper.selection.groupId);
            String name = selectedGroup != null ? HafasUtils.getGroupName(groupsHelper.context, selectedGroup) : null;
            selectedGroupView.setText(name);
            ViewUtils.setVisibilityOrDefault(selectedGroupView, name != null, View.GONE);
        }
    }

    /**
     * Builds the view tree only on the first call. Later calls return the same rootView after
     * removing it from its previous parent, because a view with a parent cannot be added again.
     * Layouts are chosen by group mode and settings, views found by id are kept in fields, and
     * listeners are wired to the adapters created in initAdapters.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final MainConfig.ConnectionGroupMode expandableModeKey = MainConfig.ConnectionGroupMode.EXPANDABLE_GROUPS;

        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(de.talnolor.android.R.layout.haf_screen_connection_overview, container, false);
            swipeRefresh = rootView.findViewById(R.id.swipe_refresh);
            if (swipeRefresh != null) {
                swipeRefresh.setOnRefreshListener(new RefreshListener());
                ViewUtils.applyAccentColor(swipeRefresh);
            }

            ViewStub content = rootView.findViewById(R.id.stub_item_content);
            if (content != null) {

                // Expandable mode inflates the grouped list layout, the other modes the flat list
                // layout.
                content.setLayoutResource(mainConfigType == expandableModeKey ? de.talnolor.android.R.layout.haf_view_connection_overview_grouped_list : de.talnolor.android.R.layout.haf_view_connection_overview_list);
                content.inflate();

                groupHeaderMessages = rootView.findViewById(R.id.connection_group_header_messages);
            }

            boolean buttonsBelow = AppConfig.instance.settings.getBoolean("OVERVIEW_SCROLLBUTTONS_ONLY_BELOW_LIST", true);

            ViewStub bottom = rootView.findViewById(R.id.buttons_scrolling_below);
            if (bottom != null) {
                // With buttons below only, the default, the bottom stub gets the normal scroll
                // buttons. Otherwise it gets the below variant and the top stub gets the above
                // variant.
                bottom.setLayoutResource(buttonsBelow ? de.talnolor.android.R.layout.haf_view_connection_scroll_buttons : de.talnolor.android.R.layout.haf_view_connection_scroll_buttons_below);
                bottom.inflate();
            }
            if (!buttonsBelow) {
                ViewStub top = rootView.findViewById(R.id.buttons_scrolling_above);
                if (top != null) {
                    top.setLayoutResource(de.talnolor.android.R.layout.haf_view_connection_scroll_buttons_above);
                    top.inflate();
                }
            }
            earlierButton = rootView.findViewById(R.id.button_earlier);
            nowButton = rootView.findViewById(R.id.button_now);
            laterButton = rootView.findViewById(R.id.button_later);
            firstButton = rootView.findViewById(R.id.button_first);
            lastButton = rootView.findViewById(R.id.button_last);
            messagesButton = rootView.findViewById(R.id.button_push_ov_messages);
            pauseTodayButton = rootView.findViewById(R.id.button_push_ov_pausetoday);
            resumeTodayButton = rootView.findViewById(R.id.button_push_ov_resumetoday);
            modifyButton = rootView.findViewById(R.id.button_push_ov_modify);
            pauseTodaySwitch = rootView.findViewById(R.id.switch_push_pause_today);
            intervalSetupButton = rootView.findViewById(R.id.button_push_interval_setup);
            // Re-applies an earlier hideIntervalSetup to the newly found button.
            if (intervalHidden) {
                hideIntervalSetup();
            }
            downloadButton = rootView.findViewById(R.id.button_download_p2w);
            updateButton = rootView.findViewById(R.id.button_update_p2w);
            offlineSearchButton = rootView.findViewById(R.id.button_search_offline);
            offlineText = rootView.findViewById(R.id.text_offline);
            loadingBar = rootView.findViewById(R.id.progress_planner_loading);
            noteText = rootView.findViewById(R.id.text_note);
            legendList = rootView.findViewById(R.id.sot_legend_list);
            optionDescription = rootView.findViewById(R.id.options_description);
            ViewStub penalty = rootView.findViewById(R.id.signet_penalty_editor);
            if (penaltyEditorEnabled && penalty != null) {
                penalty.setLayoutResource(de.talnolor.android.R.layout.haf_signet_penalty_editor);
                penalty.inflate();
                penaltyEditor = new PenaltyEditorController(rootView, overviewAdapter);
            }
            if (matrixEnabled) {
                matrixView = rootView.findViewById(R.id.matrix);
            }

            // The matrix starts in its loading state, which updateMatrixDisplay clears. A stored
            // preference makes it visible at once, with the same accessibility and parent updates
            // as toggleMatrixView.
            if (matrixView != null) {
                matrixView.setLoading(true);
                if (isMatrixVisible()) {
                    matrixView.setVisibility(View.VISIBLE);
                    if (swipeRefresh != null) {
                        swipeRefresh.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                    }

                    BaseFragment parent = parentFragment;
                    if (parent instanceof ConnectionResultFragment) {
                        ConnectionResultFragment resultFragment = (ConnectionResultFragment) parent;

                        resultFragment.matrixShown = true;
                        resultFragment.updateMapButton(resultFragment.getView());
                    }
                }
                updateMatrixMenu(matrixView.getVisibility() == View.VISIBLE);
            }

            connectionList = rootView.findViewById(R.id.list_connection);
            // Expandable mode marks the list items as expandable.
            if (mainConfigType == expandableModeKey) {
                connectionList.expandableItems = true;
            }
            connectionList.setAdapter(overviewAdapter);

            hintView = rootView.findViewById(R.id.connection_hint_view);

            upperMessageList = rootView.findViewById(R.id.rt_upper_message_list);
            if (upperMessageList != null) {
                upperMessageList.setAdapter(upperMessagesAdapter);
                upperMessageList.setOnItemClickListener(new MessageClickListener(getContext()));
            }
            CustomListView lowerMessageList = rootView.findViewById(R.id.rt_lower_message_list);
            if (lowerMessageList != null) {
                lowerMessageList.setAdapter(lowerMessagesAdapter);
                lowerMessageList.setOnItemClickListener(new MessageClickListener(getContext()));
            }

            headerLayout = rootView.findViewById(R.id.layout_connection_list_header);
            if (hideListHeader) {
                headerLayout.setVisibility(View.GONE);
            }
            summaryHeader = rootView.findViewById(R.id.connection_overview_summary_header);

            hintLayout = rootView.findViewById(R.id.sot_hint_layout);
            hintHelper = new HintHelper(appContext, hintLayout);
            // A view built after results arrived gets the existing list and its sort options.
            if (connections != null) {
                hintHelper.connections = connections;
                hintHelper.request = connections.getSortOptions();
            }

            sortOptions = rootView.findViewById(R.id.connection_sort_options_layout);
            if (sortOptionsAdapter != null) {
                sortOptions.setAdapter(sortOptionsAdapter);
            }
            sortOptions.setGroupConfiguration(groupConfiguration);

            View groupListDivider = rootView.findViewById(R.id.divider_top_group_toggle);
            RecyclerView groupList = rootView.findViewById(R.id.connection_group_toggle_layout);
            RecyclerView groupOptions = rootView.findViewById(R.id.connection_group_list_layout);
            Space groupClusterSpacer = rootView.findViewById(de.talnolor.android.R.id.cluster_space);

            // Required resources must exist
            if (groupList != null && (groupOptions != null || groupsHelper.getListAdapter() == null)) {

                // Tabs show only for a plain search with more than one configured group. Otherwise
                // the toggle list, its divider and the options list are hidden.
                if (mainConfigType == MainConfig.ConnectionGroupMode.TABBED_GROUPS
                        && request == null && groupConfigs.getGroups().size() > 1) {
                    if (groupOptions != null) {
                        groupOptions.addItemDecoration(
                                new DrawableDividerDecoration(getContext(), de.talnolor.style.R.drawable.haf_divider));
                    }

                    selectedGroupView = rootView.findViewById(R.id.text_selected_connection_group);
                    updateGroupTitle();

                    ViewUtils.setVisibilityOrDefault(groupClusterSpacer, true, View.GONE);

                    groupList.setAdapter(groupsHelper.getToggleAdapter());

                    int groupsPerRow = groupsHelper.columnCount;
                    groupList.setLayoutManager(new GridLayoutManager(getContext(), groupsPerRow));

                    boolean groupIconOverText = getContext().getResources().getBoolean(de.talnolor.android.R.bool.haf_connection_group_icon_over_text);
                    boolean forceDividers = getContext().getResources().getBoolean(de.talnolor.android.R.bool.haf_connection_group_force_dividers);
                    int rowSpacing = getContext().getResources().getDimensionPixelSize(de.talnolor.style.R.dimen.haf_divider_normal);
                    // The column gap drops to zero when icons sit over text and dividers are not
                    // forced. For example, a 2 px divider size then gives 0 px between columns and
                    // 2 px between rows.
                    int columnSpacing = groupIconOverText && !forceDividers ? 0 : rowSpacing;
                    groupList.addItemDecoration(new GridSpacingDecoration(groupsPerRow, columnSpacing, rowSpacing));
                    // One GroupSelectionListener serves both the toggle adapter and the list
                    // adapter.
                    GroupSelectionListener listener = new GroupSelectionListener(this);
                    groupsHelper.getToggleAdapter().clickListener = listener;
                    if (groupsHelper.getListAdapter() != null) {
                        groupsHelper.getListAdapter().clickListener = listener;
                    }

                    // With an options list, the dark overlay gets a click listener, the list gets
                    // its adapter, and a loading visibility listener is set on the toggle adapter.
                    if (groupsHelper.getListAdapter() != null) {
                        View overlay = rootView.findViewById(R.id.opts_blackbg);
                        overlay.setOnClickListener(new RefreshClickListener(this));
                        groupOptions.setAdapter(groupsHelper.getListAdapter());

                        LoadingVisibilityListener lvl = new LoadingVisibilityListener(this, overlay, groupOptions);
                        groupsHelper.getToggleAdapter().visibilityListener = lvl;
                    }

                } else {
                    groupList.setVisibility(View.GONE);
                    ViewUtils.setVisibilityOrDefault(groupListDivider, false, View.GONE);

                    ViewUtils.setVisibilityOrDefault(groupOptions, false, View.GONE);
                }
            }
            connectionList.setOnItemClickListener(new ConnectionItemClickListener());

            // The earlier and later listeners are also reused for the matrix edge taps below.
            View.OnClickListener earlier = new ArrowClickListener(false);
            View.OnClickListener later = new ArrowClickListener(true);
            View.OnClickListener first = new NowClickListener(this);
            if (earlierButton != null) {
                earlierButton.setOnClickListener(earlier);
            }
            if (laterButton != null) {
                laterButton.setOnClickListener(later);
            }
            if (nowButton != null) {
                nowButton.setOnClickListener(first);
            }
            if (firstButton != null) {
                firstButton.setOnClickListener(new FirstClickListener(this));
            }
            if (lastButton != null) {
                lastButton.setOnClickListener(new LastClickListener(this));
            }
            // The download and update buttons share this one listener.
            View.OnClickListener updateListener = new OfflineDataClickListener(this);
            View.OnClickListener pushListener = new PushButtonClickListener();
            if (messagesButton != null) {
                messagesButton.setOnClickListener(pushListener);
            }
            if (pauseTodayButton != null) {
                pauseTodayButton.setOnClickListener(pushListener);
            }
            if (resumeTodayButton != null) {
                resumeTodayButton.setOnClickListener(pushListener);
            }
            if (modifyButton != null) {
                modifyButton.setOnClickListener(pushListener);
            }

            overviewAdapter.alarmClickListener = new ConnectionClickListener();
            // The tariff button listener is only set when enabled by setting.
            if (AppConfig.instance.settings.getBoolean("OVERVIEW_SHOW_TARIFF_BUTTON", false)) {
                overviewAdapter.tariffListener = new RequestStarter(this);
            }

            if (pauseTodaySwitch != null) {
                pauseTodaySwitch.setOnCheckedChangeListener(new PushCheckedListener());
            }
            if (intervalSetupButton != null) {
                intervalSetupButton.setOnClickListener(new IntervalSetupClickListener(this));
            }
            if (downloadButton != null) {
                downloadButton.setOnClickListener(updateListener);
            }
            if (updateButton != null) {
                updateButton.setOnClickListener(updateListener);
            }
            if (offlineSearchButton != null) {
                offlineSearchButton.setOnClickListener(new OfflineSearchClickListener(this));
            }
            if (matrixView != null) {
                matrixView.setOnColumnTapListener(new ColumnTapListener(this));
                matrixView.setOnEarlierTapListener(new EarlierTapListener(this, earlier));
                matrixView.setOnLaterTapListener(new LaterTapListener(this, later));
            }
            ConnectionSortOptionsLayout.SortAdapter a = sortOptionsAdapter;
            if (a != null) {
                a.listener = new SortOptionListener(this);
            }
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }

        return rootView;
    }

    /**
     * False whenever the matrix is disabled, whatever is stored; otherwise true only for the
     * stored string 1.
     */
    public final boolean isMatrixVisible() {
        return matrixEnabled && "1".equals(preferences.getString("matrixVisbility"));
    }

    @Override
    public void loadConnections(ConnectionListItem item) {
        // The item must be a ConnectionRequest; the cast throws otherwise.
        loadConnections((ConnectionRequest) item);
    }

    @Override
    public void loadConnectionsResult(ConnectionListItem item) {
        ConnectionRequest connRequest = (ConnectionRequest) item;
        // Like loadConnections, deferred until a context is ready.
        runWhenContextReady(() -> applyConnectionsResult(connRequest));
    }

    @Override
    public MutableLiveData<Boolean> getSearchLoading() {
        return searchLoading;
    }

    @Override
    public MutableLiveData<Boolean> getSubscriptionLoading() {
        return subscriptionLoading;
    }

    /**
     * Removes this overview's drawn connection from the map screen.
     */
    @Override
    public void onMapScreenShown(BasicMapScreen screen) {
        if (mapData != null) {
            screen.removeMapData(mapData);
        }
    }

    /**
     * Outside expandable mode it returns false while scrolling or before any results. With the map
     * enabled, the selected connection replaces any earlier map data, and any map data is then
     * zoomed to. Returns whether map data exists, which can be older data when no connection is
     * selected.
     */
    @Override
    public boolean hasMapScreenAction(BasicMapScreen screen) {
        if (mainConfigType != MainConfig.ConnectionGroupMode.EXPANDABLE_GROUPS) {
            if (scrolling || connections == null) {
                return false;
            }
        }
        Connection connection = selectedConnection;
        if (connection != null && AppUtils.isMapEnabled) {
            selectedConnection = connection;
            if (mapData != null) {
                screen.removeMapData(mapData);
            }
            mapData = screen.showConnection(connection, null);
        }
        if (mapData != null) {
            screen.zoomToMapData(mapData, true, null);
        }
        return mapData != null;
    }

    /**
     * Each end of an offline download, whether error, completion or cancel, re-enables both
     * offline buttons on the UI thread and recomputes their visibility.
     */
    public class OfflineDownloadCallback extends OfflineDownloadListener {
        public OfflineDownloadCallback() {
            super(ConnectionOverviewFragment.this.getContext());
        }

        @Override
        public void onError(TaskResult result) {
            super.onError(result);
            refreshButtons();
        }

        @Override
        public void onComplete() {
            refreshButtons();
        }

        public final void refreshButtons() {
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateButton.setEnabled(true);
                    downloadButton.setEnabled(true);
                    updateSubscriptionButtons(ConnectionOverviewFragment.this);
                }
            });
        }

        @Override
        public void onCancel() {
            refreshButtons();
        }
    }

    /**
     * forward selects later (true) or earlier connections. Scrolling needs both a loader and a
     * shown list; the scroll state is set first, then the loader asked. Without either, a dialog
     * shows the scroll-amount message.
     */
    public class ArrowClickListener implements View.OnClickListener {
        public boolean forward;

        public ArrowClickListener(boolean forward) {
            this.forward = forward;
        }

        @Override
        public void onClick(View view) {
            Webbug.trackEvent(
                    forward ? "tripplanner-overview-later-pressed"
                            : "tripplanner-overview-earlier-pressed"
            );
            if (connectionLoader != null && connections != null) {
                scheduleScroll(ConnectionOverviewFragment.this, true, forward ? SearchCallback.SearchMode.SCROLL_DOWN : SearchCallback.SearchMode.SCROLL_UP);
                if (forward) {
                    connectionLoader.searchLater();
                } else {
                    connectionLoader.searchEarlier();
                }
            } else {
                new AlertDialog.Builder(ConnectionOverviewFragment.this.getContext())
                        .setMessage(R.string.haf_error_scroll_amount_reached)
                        .setCancelable(true)
                        .setPositiveButton(de.talnolor.android.R.string.haf_ok, null)
                        .create()
                        .show();
            }
        }
    }

    /**
     * Runs the same refresh steps as onManualRefresh, triggered by the swipe gesture.
     */
    public class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

        public RefreshListener() {}

        @Override
        public void onRefresh() {
            Webbug.trackEvent("tripplanner-request-triggered", new Webbug.Param("type", "refresh"));
            if (mainConfigType == MainConfig.ConnectionGroupMode.EXPANDABLE_GROUPS) {
                if (swipeRefresh != null) {
                    swipeRefresh.setRefreshing(false);
                }
                if (groupLoader != null) {
                    ConnectionGroupLoader.ResultCache cache = groupLoader.resultCache;
                    synchronized (cache) {
                        cache.results.clear();
                    }
                    for (GroupConnectionLoader loader : groupLoader.groupLoaders.values()) {
                        loader.refresh();
                    }
                }
            } else {
                if (connectionLoader != null && connectionLoader.canRefresh()) {
                    connectionLoader.refresh();
                } else {
                    loadConnections(searchRequest);
                }
            }
        }
    }

    /**
     * Handles the alarm control on a connection once the user has agreed. A connection without a
     * stored channel is checked for subscribability and then subscribed through
     * downloadConnection, possibly after a dialog. One with a stored channel is synced with a
     * progress dialog.
     */
    public class ConnectionClickListener implements View.OnClickListener {
        public ConnectionClickListener() {}

        @Override
        public void onClick(View view) {
            HciUtilsKt.runWithUserAgreement(getContext(), new Runnable() {
                @Override
                public void run() {
                    ConnectionView connectionView = (ConnectionView) view;
                    String sectionNames = null;

                    Connection connection = connectionView.connection;
                    if (PushStorage.getStoredChannel(getContext(), connection) == null) {
                        Connection checkedConnection = connectionView.connection;
                        boolean subscribable = false;
                        // Subscribable means a Journey section that, when push availability is
                        // used, is also running.
                        for (int i = 0; i < checkedConnection.getTransferCount(); i++) {
                            JourneySection section = checkedConnection.getSection(i);
                            if (section instanceof Journey && (!AppConfig.sharedInstance.usePushAvailability() || section.isRunning())) {
                                subscribable = true;
                                break;
                            }
                        }
                        if (!subscribable) {
                            new AlertDialog.Builder(getContext())
                                    .setTitle(R.string.haf_pushdialog_set_connection_alert)
                                    .setMessage(R.string.haf_connection_subscription_disabled)
                                    .setPositiveButton(de.talnolor.android.R.string.haf_ok, new SubscriptionDisabledListener(ConnectionOverviewFragment.this)).show();
                            return;
                        }
                        Connection sectionsConnection = connectionView.connection;
                        // With push availability, names of running journeys are collected. If some
                        // journey is not running, the info setting is not NEGATIVE and at least
                        // one name exists, the user must confirm a message built from those names.
                        if (AppConfig.sharedInstance.usePushAvailability()) {
                            StringBuilder builder = new StringBuilder();
                            boolean hasUnavailableSection = false;
                            for (int i = 0; i < sectionsConnection.getTransferCount(); i++) {
                                JourneySection section = sectionsConnection.getSection(i);
                                if (section instanceof Journey) {
                                    if (!section.isRunning()) {
                                        if (!TextUtils.isEmpty(((Journey) section).getDirection())) {
                                            getContext().getString(R.string.haf_title_stationlist_direction);
                                        }
                                        hasUnavailableSection = true;
                                    } else {
                                        builder.append(section.getName());
                                        builder.append(", ");
                                    }
                                }
                            }
                            if (hasUnavailableSection && !AppConfig.sharedInstance.getPushConsectionSubscriptionInfo().equals(MainConfig.PushSubscriptionInfo.NEGATIVE) && builder.length() > 0) {
                                // Drops the trailing separator, so RE 1, S 2, becomes RE 1, S 2.
                                sectionNames = builder.substring(0, builder.length() - 2);
                            }
                        }
                        if (sectionNames != null) {
                            new AlertDialog.Builder(getContext())
                                    .setTitle(R.string.haf_pushdialog_set_connection_alert)
                                    .setMessage(HafasUtils.getSectionsMessage(getContext(), sectionNames))
                                    .setPositiveButton(de.talnolor.android.R.string.haf_ok, new ConfirmSubscriptionListener(ConnectionOverviewFragment.this, connectionView))
                                    .setNegativeButton(R.string.haf_cancel, new CancelSubscriptionListener(ConnectionOverviewFragment.this)).show();
                            return;
                        }
                        downloadConnection(connectionView);
                        return;
                    }
                    PushUtils.trackAlarmEvent(4, 2);
                    String dpId = PushStorage.getStoredChannel(getContext(), connectionView.connection);
                    // A sync only happens when a channel id is stored.
                    if (dpId != null) {
                        Context context = getContext();
                        ConfigProvider params = new ConfigProvider(context);
                        ProgressDialog dlg = new ProgressDialog(getContext());
                        dlg.setOnCancelListener(new DownloadCancelListener(ConnectionOverviewFragment.this, params));
                        AppUtils.createPresenter(getContext(), params)
                                .syncPush(dpId, new DownloadResultCallback(ConnectionOverviewFragment.this, dlg, connectionView));
                    }
                }
            });
        }
    }

    /**
     * Sends a request only when the switch differs from the stored state, asking for the opposite
     * of the current pause state.
     */
    public class PushCheckedListener implements CompoundButton.OnCheckedChangeListener {
        public PushCheckedListener() {
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked != request.isPausedToday()) {
                startPauseRequest(ConnectionOverviewFragment.this, !request.isPausedToday());
            }
        }
    }

    /**
     * One listener for the four push buttons, told apart by view identity. Messages opens the
     * detail screen, pause and resume send snooze requests, and modify opens the subscription
     * editor, whose result opens the alarm setup.
     */
    public class PushButtonClickListener implements View.OnClickListener {
        public PushButtonClickListener() {}

        @Override
        public void onClick(View view) {
            if (view == messagesButton) {
                DetailScreen screen = new DetailScreen(appContext, ConnectionOverviewFragment.this, request.getId());
                getNavigator().replacePage(screen, ConnectionOverviewFragment.this, "push", 7);
            } else if (view == pauseTodayButton) {
                startPauseRequest(ConnectionOverviewFragment.this, true);
            } else if (view == resumeTodayButton) {
                startPauseRequest(ConnectionOverviewFragment.this, false);
            } else if (view == modifyButton) {
                final ConnectionOverviewFragment outerThis = ConnectionOverviewFragment.this;
                SubscriptionEditScreen screen =
                        new SubscriptionEditScreen(appContext, request, false,
                                outerThis, given -> outerThis.openAlarmSetup(given));
                appContext.getPageHost().swapPages(screen, outerThis, 7);
            }
        }
    }

    /**
     * Tracks the click with the selected group id when one exists, then opens details for the
     * tapped connection together with the list and loader. The passed flag is true when the row
     * sits at the FIRST or LAST position. overviewAdapter must be a DefaultOverviewAdapter here.
     */
    public class ConnectionItemClickListener implements CustomListView.OnItemClickListener {
        public ConnectionItemClickListener() {}

        @Override
        public void onItemClick(ViewGroup parent, View view, int position) {
            GroupSelector helper = groupsHelper;
            String groupId;
            Webbug.Param param;
            if (helper != null && (groupId = helper.selection.groupId) != null) {
                param = new Webbug.Param("type", groupId);
            } else {
                param = null;
            }

            Webbug.trackEvent("tripplanner-overview-result-pressed", param);

            DefaultOverviewAdapter adapter = (DefaultOverviewAdapter) overviewAdapter;
            Connection connection = adapter.getConnectionAt(position);
            ConnectionList connections = adapter.connections;
            boolean first = adapter.getPosition(position) == DefaultOverviewAdapter.Position.FIRST
                    || adapter.getPosition(position) == DefaultOverviewAdapter.Position.LAST;

            selectedConnection = connection;
            ConnectionDetailsFragment fragment = new ConnectionDetailsFragment(appContext, ConnectionOverviewFragment.this, connection, connections, connectionLoader, first);
            fragment.connectionListener = ConnectionOverviewFragment.this;
            appContext.getPageHost().swapPages(fragment, ConnectionOverviewFragment.this, 7);
        }
    }

    /**
     * Receives the callbacks of both the single loader and the group loader and routes view work
     * through AppUtils.runOnUiThread or scheduleScroll.
     */
    public class SearchListener implements SearchCallback, ConnectionGroupLoader.Listener {
        public final ConnectionOverviewFragment owner = ConnectionOverviewFragment.this;

        public SearchListener() {}

        /**
         * Ends the loading state and refreshes the headers. When results are already shown, the
         * message is only a toast, and only while visible. With none, it becomes the empty text
         * and the matrix error, and the scroll buttons are hidden.
         */
        public final void showError(CharSequence message) {
            scheduleScroll(ConnectionOverviewFragment.this, false, SearchCallback.SearchMode.SEARCH);
            updateConnectionHeaders(ConnectionOverviewFragment.this, connections);
            if (connections != null && connections.getConnectionCount() > 0) {
                if (isVisible()) {
                    ViewUtils.showToast(getContext(), message, false);
                }
            } else {
                Runnable updateDisplay = new Runnable() {
                    @Override
                    public void run() {
                        overviewAdapter.setEmptyText(message);

                        if (matrixView != null) {
                            matrixView.setMatrixConnections(new ArrayList<MatrixConnection>());
                            matrixView.setErrorVisible(true);
                            matrixView.setErrorText(message);
                        }
                        if (earlierButton != null) {
                            earlierButton.setVisibility(View.GONE);
                        }
                        if (nowButton != null) {
                            nowButton.setVisibility(View.GONE);
                        }
                        if (laterButton != null) {
                            laterButton.setVisibility(View.GONE);
                        }
                        if (rootView != null) {
                            AppUtils.runOnUiThread(new UpdateViewsRunnable(ConnectionOverviewFragment.this, true));
                        }
                    }
                };

                AppUtils.runOnUiThread(updateDisplay);
            }
        }

        @Override
        public void onError(TaskResult result) {
            showError(HafasUtils.getErrorText(getContext(), result));
            HafasUtils.showOptionsDialog(getContext(), ClientInfo.VersionState.DENIED, null);
        }

        @Override
        public void onConnectionUpdated(Connection connection, ConnectionList connections) {
            // Null lists are ignored.
            if (connections != null) {
                AppUtils.runOnUiThread(new ConnectionListRunnable(this, connections));
            }
        }

        @Override
        public void onNoResult(SearchCallback.SearchMode search) {
            overviewAdapter.setEmptyText(getContext().getText(R.string.haf_no_connection));
            scheduleScroll(ConnectionOverviewFragment.this, false, search);
            if (connections == null || connections.getConnectionCount() == 0) {
                AppUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateMatrixDisplay(ConnectionOverviewFragment.this);
                    }
                });
            }
            HafasUtils.showOptionsDialog(getContext(), ClientInfo.VersionState.DENIED, null);
        }

        @Override
        public void onLoadMoreFinished() {
            // Ends a load-more phase; the progress display is updated by a posted
            // ProgressRunnable.
            loadingMore = false;
            AppUtils.runOnUiThread(new ProgressRunnable(ConnectionOverviewFragment.this));
        }

        @Override
        public void onSearchStarted(SearchCallback.SearchMode search) {
            scheduleScroll(ConnectionOverviewFragment.this, true, search);
            overviewAdapter.setEmptyText("");
            updateConnectionHeaders(ConnectionOverviewFragment.this, connections);
        }

        @Override
        public void onResult(SearchCallback.SearchMode search, ConnectionList connections) {
            // The mode's ordinal picks the handling. 0 and 1 post the list as a whole. 3 and 4
            // count a pending load and post a scroll result. 5 and 6 put the list straight into a
            // DefaultOverviewAdapter and throw IllegalStateException for any other adapter.
            // Ordinal 2 and any other value do nothing.
            switch (search.ordinal()) {
                case 0:
                case 1:
                    if (connections != null) {
                        AppUtils.runOnUiThread(new ConnectionListRunnable(this, connections));
                    }
                    break;
                case 3:
                case 4:
                    pendingLoadCount++;
                    AppUtils.runOnUiThread(new ScrollResultRunnable(this, connections));
                    break;
                case 5:
                case 6: {
                    OverviewAdapter overviewAdapter1 = overviewAdapter;
                    if (overviewAdapter1 instanceof DefaultOverviewAdapter) {
                        ConnectionOverviewFragment.this.connections = connections;
                        overviewAdapter1.connections = connections;
                        overviewAdapter1.setEmptyText(null);
                        overviewAdapter.notifyChanged();

                        updateConnectionHeaders(ConnectionOverviewFragment.this, connections);

                        if (connectionList != null) {
                            connectionList.announceForAccessibility(getContext().getString(R.string.haf_descr_conn_loaded));
                        }
                        updateHint();
                    } else {
                        throw new IllegalStateException("Suche nach erster/letzter Fahrt darf nur im normalen Anfragemodus stattfinden!");
                    }
                    break;
                }
            }
        }

        @Override
        public void onLoadMoreStarted() {
            // Starts a load-more phase; the progress display is updated by a posted
            // ProgressRunnable.
            loadingMore = true;
            AppUtils.runOnUiThread(new ProgressRunnable(ConnectionOverviewFragment.this));
        }

        @Override
        public void onCancel() {
            // A cancelled search is shown like an error, with the cancelled message.
            showError(getContext().getString(R.string.haf_search_cancelled));
        }

        /**
         * Called per group by the group loader. Expandable mode inflates an ExpandView whose
         * content listens to the group's loader, adds it to the adapter, and expands it at once
         * for auto-show groups. Tabbed mode adds the group to the toggle and list adapters and
         * switches to it when it matches the selection or the selection is not a configured group.
         */
        @Override
        public void onGroupAdded(ConnectionGroupConfiguration config) {
            ConnectionLoader loader = groupLoader.groupLoaders.get(config.getId());

            if (mainConfigType == MainConfig.ConnectionGroupMode.EXPANDABLE_GROUPS) {
                ExpandViewAdapter adapter = (ExpandViewAdapter) overviewAdapter;
                ExpandView expandView = (ExpandView) LayoutInflater.from(adapter.listView.getContext())
                        .inflate(de.talnolor.android.R.layout.haf_view_expandable_grouped_connection, null);
                ExpandableGroupContent groupContent = new ExpandableGroupContent(adapter.listView.getContext());
                loader.addListener(new ExpandGroupLoadListener(adapter, groupContent));
                expandView.contentView = groupContent;
                expandView.updateContent();
                groupContent.header.setRightCommandButtonDescription(adapter.context.getString(R.string.haf_descr_details_hide));
                groupContent.header.setRightCommandButtonListener(new ExpandToggleListener(expandView, null, adapter.listView));
                groupContent.header.setTitleText(HafasUtils.getGroupName(adapter.context, config));
                ExpandGroupListener expandListener = new ExpandGroupListener(expandView, adapter.listView, loader, groupContent, config);
                // The expand listener is added only if an equal one is not already registered.
                if (!expandView.expandListeners.contains(expandListener)) {
                    expandView.expandListeners.add(expandListener);
                }
                adapter.expandViews.add(expandView);
                adapter.notifyChanged();
                if (config.isAutoShow()) {
                    expandView.setExpanded(true);
                }
            } else {
                GroupSelector helper = groupsHelper;
                // Locks the selector so both adapters get the group in one step.
                synchronized (helper) {
                    helper.getToggleAdapter().addGroup(config, loader);
                    if (helper.getListAdapter() != null) {
                        helper.getListAdapter().addGroup(config, loader);
                    }
                }

                if (!groupConfigs.containsGroup(groupsHelper.selection.groupId)) {
                    setGroupConfiguration(ConnectionOverviewFragment.this, config);
                } else if (config.getId().equals(groupsHelper.selection.groupId)) {
                    setGroupConfiguration(ConnectionOverviewFragment.this, config);
                }
            }
            updateConnectionHeaders(ConnectionOverviewFragment.this, ConnectionOverviewFragment.this.connections);
        }

        @Override
        public void onRawData(byte[] data) {

        }

        @Override
        public void onSearchFinished() {}
    }
}
