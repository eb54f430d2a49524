/*
 * Shows the details of one trip, either as a JourneyContent list or as a BasicMapScreen map
 * swapped into the same container, with buttons that take the trip as "my train" or start a
 * connection search from its first route stop. The constructor builds the content and the map,
 * list and refresh menu actions. onCreateView inflates the layout only on its first call. When the
 * trip is not yet accessible it loads the full trip through HciRequestTask, and
 * JourneyLoadListener stores the result and refreshes the views. The showingMap and showingList
 * flags decide which menu items updateMenu shows and whether the menu actions act at all.
 */
package app.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.hci.task.AppUtils;
import app.connection.display.ViewUtils;
import app.core.connection.request.SearchRequest;
import app.data.model.DateTime;
import app.data.model.Stop2;
import app.data.model.Trip;
import app.data.model.callback.JourneyCallback;
import app.hci.ContextUtils;
import app.hci.task.HciRequestTask;
import app.hci.util.HciUtilsKt;
import app.journey.model.Journey;
import app.journey.model.JourneyIdentity;
import app.main.AppConfig;
import app.main.ScreenHost;
import app.map.hint.AbstractHintLayer;
import app.request.task.TaskResult;
import app.core.data.request.connection.ConnectionRequest;
import app.wellalin.BoardType;
import app.wellalin.StationTableFragment;
import app.traininfo.TrainInfoHelper;
import app.trm.TrmScreen;
import app.trm.TrmScreenState;
import app.ui.BaseFragment;
import app.ui.MenuItem2;

import de.talnolor.app.MainConfig;
import de.talnolor.app.menu.actions.RefreshMenuAction;
import de.talnolor.app.menu.actions.SimpleMenuAction;
import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.maps.screen.BasicMapScreen;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.JourneyDetailsImageView;
import de.talnolor.ui.view.JourneyDirectionView;

public class JourneyDetailsScreen extends BaseFragment {

    /**
     * The trip on display; onJourneyLoaded replaces it with the fully loaded trip, and every
     * button, menu check and map layer reads this field.
     */
    public Trip journey;

    public ViewGroup rootView;
    public JourneyDirectionView directionView;
    public JourneyContent content;
    public View takeAsTrainButton;
    public View useAsDepartureButton;
    public View offlineText;
    /**
     * Back navigation returns to this screen, and taking the trip as my train puts it back in
     * place of this screen.
     */
    public BaseFragment parent;

    public BasicMapScreen mapScreen;
    public AbstractHintLayer mapData;
    /**
     * Set to the animate argument of showContent and reset to false in applyResumedState; while it
     * is true the map and list menu actions do nothing.
     */
    public boolean showingList;
    /**
     * True while a BasicMapScreen is the shown child; it hides the refresh action and blocks
     * reloads.
     */
    public boolean showingMap;

    public MenuItem2 refreshAction;
    public SimpleMenuAction mapAction;
    public SimpleMenuAction listAction;
    public JourneyDetailsImageView imageView;

    public JourneyDetailsScreen(ScreenHost host, BaseFragment parent, Trip journey, @Nullable Stop2 firstStop) {
        super(host);
        this.parent = parent;
        this.journey = journey;
        // The content gets a MenuUpdateListener so it can ask this screen to re-run updateMenu
        // when its state changes.
        content = new JourneyContent(host, journey, firstStop, this, new MenuUpdateListener());
        content.stopClickListener = createStopClickListener();
        setTitle2(getContext().getString(R.string.haf_title_journey_details));

        // Back navigation simply returns to the parent screen.
        pendingNavigation = () -> navigateTo(parent);

        markMenuDirty();
        // The map action only switches to the map while showingList is false.
        mapAction = addMenuItemWithIcon(R.string.haf_show_map, de.talnolor.android.R.drawable.haf_action_map, 0, () -> {
            if (!showingList) {
                showMap();
            }
        });
        // The list action shows the content with animation, again only while showingList is false.
        listAction = addMenuItemWithIcon(R.string.haf_show_list, de.talnolor.android.R.drawable.haf_action_connection, 0, () -> {
            if (!showingList) {
                showContent(content, true);
            }
        });
        // Reloading makes sense only for the list, so the refresh action does nothing while the
        // map is shown.
        RefreshMenuAction refresh = new RefreshMenuAction(5, () -> {
            if (!showingMap) {
                content.reload();
            }
        });
        addMenuAction(refresh);
        refreshAction = refresh;
        // Must run after all three actions are assigned, because updateMenu calls setVisible on
        // each of them.
        updateMenu();
    }

    /**
     * Does nothing until the screen is resumed; applyResumedState posts this method again, so a
     * trip loaded earlier is still applied once the screen is resumed. Each toggle hides its view
     * with GONE when its condition is false.
     */
    public void updateViews() {
        if (!resumed) {
            return;
        }

        if (directionView != null) {
            directionView.setJourney(journey);
        }
        ViewUtils.setVisibilityOrDefault(takeAsTrainButton, canTakeAsMyTrain(), View.GONE);

        // The offline text is shown only when the trip carries train info and the configured
        // search method is not OFFLINE.
        boolean hasTrainInfo = hasTrainInfo() && MainConfig.instance2.getSearchMethod() != MainConfig.SearchMethod.OFFLINE;
        ViewUtils.setVisibilityOrDefault(offlineText, hasTrainInfo, View.GONE);

        // isUseAsDepartureVisible returns false in this class, so the button stays hidden unless a
        // subclass overrides it.
        boolean visible = isUseAsDepartureVisible();
        ViewUtils.setVisibilityOrDefault(useAsDepartureButton, visible, View.GONE);
    }

    /**
     * Needs a trip with a route reference. It builds a ConnectionRequest with the location of the
     * route's first stop as its first argument and the other two null, attaches the trip and that
     * stop as journey and section, and starts a SearchRequest on the navigator.
     */
    public final void searchConnection() {
        ConnectionRequest destRequest = new ConnectionRequest(journey.getRouteRef().getStop(0).getLocation(), null, null);
        destRequest.journey = journey;
        destRequest.section = journey.getRouteRef().getStop(0);
        SearchRequest search = new SearchRequest(appContext);
        search.request = destRequest;
        search.requestCode = 200;
        search.start(getNavigator(), null, false);
    }

    /**
     * The map is attached as a child fragment only while it is the target and detached otherwise.
     * The target is then put into the fragment_journeydetails container, with a fade only when
     * animate is set. animate also becomes showingList: showMap passes true, so showingList turns
     * true and the menu is not updated here, while the non-animated call from onCreateView sets it
     * false and refreshes the menu.
     */
    public final void showContent(Fragment content, boolean animate) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        if (mapScreen != null) {
            if (content == mapScreen) {
                addChildFragment(mapScreen);
            } else {
                removeChildFragment(mapScreen);
            }
        }

        if (animate) {
            transaction.setCustomAnimations(de.talnolor.android.R.anim.haf_fade_in, de.talnolor.android.R.anim.haf_fade_out);
        }
        transaction.replace(R.id.fragment_journeydetails, content).commit();
        showingList = animate;
        showingMap = content instanceof BasicMapScreen;
        if (!showingList) {
            updateMenu();
        }
    }

    /**
     * Creates the map screen on first use and seeds it with the trip's map data; later calls reuse
     * it. Every call records a map view for tracking before the map is shown with animation.
     */
    public final void showMap() {
        if (mapScreen == null) {
            mapScreen = new BasicMapScreen(null, appContext, this);
            AbstractHintLayer initialData = mapScreen.createMapData(journey, false);
            mapScreen.addMapData(initialData, false, null);
        }

        Webbug.trackScreen(getActivity(), "map", new Webbug.Param("type", "routedetails"));

        showContent(mapScreen, true);
    }

    @Override
    public View createContentView() {
        // Returns the view built by onCreateView; it is null before the first onCreateView.
        return rootView;
    }

    @Nullable
    @Override
    public TrmScreenState getTrmScreenState() {
        return new TrmScreenState(TrmScreen.JOURNEY_DETAILS);
    }

    @Override
    public void applyResumedState() {
        // Besides tracking, this posts updateViews to the UI thread and clears showingList so the
        // map and list actions work again.
        super.applyResumedState();
        Webbug.trackScreen(getActivity(), "route-details");
        AppUtils.runOnUiThread(this::updateViews);
        showingList = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views and click listeners are set up only once; later calls reuse the same view tree
        // and only show the current content again.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(de.talnolor.android.R.layout.haf_screen_journey_details, container, false);

            directionView = rootView.findViewById(R.id.journey_details_head);
            imageView = rootView.findViewById(R.id.view_journey_details_image);
            takeAsTrainButton = rootView.findViewById(R.id.button_journey_details_take_as_my_train);
            useAsDepartureButton = rootView.findViewById(R.id.button_my_train_use_as_departure);
            offlineText = rootView.findViewById(R.id.text_offline);
            if (takeAsTrainButton != null) {
                // With TRAININFO_TAKE_AS_MY_TRAIN_SETS_START set, this starts a connection search.
                // Otherwise the parent replaces this screen under the current key, and a
                // MyTrainScreen for the trip is then placed under the "my_train" key.
                takeAsTrainButton.setOnClickListener(v -> {
                    TrainInfoHelper.track(journey);
                    boolean startNow = AppConfig.getInstance().getBoolean("TRAININFO_TAKE_AS_MY_TRAIN_SETS_START", false);
                    if (startNow) {
                        searchConnection();
                    } else {
                        getNavigator().replacePage(parent, this, getNavigator().getCurrentKey(), 9);
                        getNavigator().replacePage(new MyTrainScreen(appContext, journey), null, "my_train", 12);
                    }
                });
            }
            if (useAsDepartureButton != null) {
                useAsDepartureButton.setOnClickListener(v -> searchConnection());
            }
            // The warning image stays hidden here; only onJourneyLoaded starts loading one.
            ViewUtils.setVisibilityOrDefault(imageView, false, View.GONE);

            // A trip that is not accessible has its direction hidden and is loaded in full. A
            // Journey is fetched by its jid through HciRequestTask while the content shows
            // loading, and other trips just reload the content. An accessible trip only updates
            // the direction, and a null trip leaves the content loading.
            if (journey != null) {
                if (!journey.isAccessible()) {
                    if (directionView != null) {
                        ViewUtils.setVisibilityOrDefault(directionView.direction, false, View.GONE);
                    }
                    if (journey instanceof Journey) {
                        content.loading = true;
                        Journey loadedJourney = (Journey) journey;
                        ContextUtils contextUtils = ContextUtils.of(getContext());
                        JourneyLoadListener listener = new JourneyLoadListener();
                        JourneyIdentity journeyId = new JourneyIdentity(loadedJourney.journey.getJid());
                        new HciRequestTask(contextUtils.context, journeyId, listener).execute();
                    } else {
                        content.reload();
                    }
                } else {
                    updateDirection();
                }
            } else {
                content.loading = true;
            }
        }
        // Shows again whichever view was active before the view was recreated; the list is shown
        // without animation, so the menu is refreshed as well.
        if (showingMap) {
            showMap();
        } else {
            showContent(content, false);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The map child fragment is detached with the view, so showContent can attach it again
        // after the next onCreateView.
        if (mapScreen != null) {
            removeChildFragment(mapScreen);
        }
    }

    /**
     * With the map shown, only the list action is visible. Otherwise refresh needs online mode
     * enabled and isOnlineAvailable, and the map action needs JOURNEY_DETAILS_MAP_COMMAND (default
     * true), a map in the content and a non-tablet device.
     */
    public final void updateMenu() {
        if (showingMap) {
            mapAction.setVisible(false);
            refreshAction.setVisible(false);
            listAction.setVisible(true);
        } else {
            refreshAction.setVisible(AppConfig.sharedInstance.isOnlineEnabled() && isOnlineAvailable());
            mapAction.setVisible(AppConfig.sharedInstance.settings.getBoolean("JOURNEY_DETAILS_MAP_COMMAND", true) && content.hasMap() && !AppUtils.isTablet);
            listAction.setVisible(false);
        }
    }

    @Override
    public void onMapScreenShown(BasicMapScreen mapScreen) {
        // Removes the layer that hasMapScreenAction added, if there is one.
        if (mapData != null) {
            mapScreen.removeMapData(mapData);
        }
    }

    /**
     * Returns false for a null trip. Otherwise any earlier layer is removed, and a new one is
     * added only for an accessible trip. mapData keeps its old value after removal, so the result
     * is true whenever a layer has been created at some point.
     */
    @Override
    public boolean hasMapScreenAction(BasicMapScreen mapScreen) {
        if (journey == null) {
            return false;
        }

        if (mapData != null) {
            mapScreen.removeMapData(mapData);
        }

        if (journey.isAccessible()) {
            mapData = mapScreen.createMapData(journey, false);
            mapScreen.addMapData(mapData, true, null);
        }

        return (mapData != null);
    }

    /**
     * Needs a non-null trip; the direction label is shown only when the operator is a non-empty
     * string.
     */
    public final void updateDirection() {
        if (directionView != null) {
            boolean showOperator = journey.getOperator() != null && !journey.getOperator().isEmpty();
            ViewUtils.setVisibilityOrDefault(directionView.direction, showOperator, View.GONE);
        }
    }

    /**
     * A stop tap does nothing when JOURNEY_DETAIL_STOPS_NOT_CLICKABLE is set or the stop is null.
     * Otherwise it opens the stop's station board on the INFO tab at the stop's time and swaps
     * that board in for this page. With MAIN_MAST_SUPPORT set, the stop's main mast location is
     * used when it has one.
     */
    @NonNull
    public JourneyContent.StopClickListener createStopClickListener() {
        return new JourneyContent.StopClickListener() {
            @Override
            public void onStopClick(Stop2 stop, View v) {
                boolean stopsNotClickable = AppConfig.sharedInstance.settings.getBoolean("JOURNEY_DETAIL_STOPS_NOT_CLICKABLE", false);
                if (stopsNotClickable) {
                    return;
                }
                if (stop == null) {
                    return;
                }
                Location location = stop.getLocation();
                if (AppConfig.sharedInstance.settings.getBoolean("MAIN_MAST_SUPPORT", false)) {
                    if (location.getMainMast() != null) {
                        location = location.getMainMast();
                    }
                }
                Context context = JourneyDetailsScreen.this.getContext();
                StationTableFragment.TabSelection tabSelection = new StationTableFragment.TabSelection(null, BoardType.INFO);
                StationTableFragment targetScreen = HciUtilsKt.createScreenForLocation(context, JourneyDetailsScreen.this, tabSelection, location, getDateTime(stop));
                appContext.getPageHost().swapPages(targetScreen, JourneyDetailsScreen.this, 7);
            }

            // create datetime object for linked station.
            private DateTime getDateTime(Stop2 stop) {
                // set time of day from us, set actual date from request.
                int minutesSinceMidnight;
                // The departure time wins over the arrival time, and -1 marks a missing time. For
                // example, a departure of 510 with a request date gives that date at minute 510,
                // that is 08:30; if the request has no date time, the result is null.
                if (stop.getDepartureTime() > -1) {
                    minutesSinceMidnight = stop.getDepartureTime();
                } else if (stop.getArrivalTime() > -1) {
                    minutesSinceMidnight = stop.getArrivalTime();
                } else {
                    if (AppConfig.sharedInstance.settings.getBoolean("REQUEST_NOW_SETS_NOW_MODE", true)) {
                        // don't set time, request will be "now".
                        return null;
                    }
                    // set time to now.
                    return new DateTime();
                }

                DateTime dateTimeFromRequest = journey.getRouteRef().getRequestDateTime();
                return dateTimeFromRequest != null ? DateTime.of(dateTimeFromRequest.getDate(), minutesSinceMidnight) : null;
            }
        };
    }

    /**
     * Returns false for a null or inaccessible trip before the route reference is read.
     */
    public boolean hasTrainInfo() {
        return journey != null && journey.isAccessible() && journey.getRouteRef().hasTrainInfo();
    }

    /**
     * Online refresh is offered only for a non-null trip that has no train info or whose offline
     * data is unusable, and only when the search method is not OFFLINE.
     */
    public boolean isOnlineAvailable() {
        return journey != null && (!hasTrainInfo() || !AppConfig.sharedInstance.isOfflineDataUsable()) && AppConfig.sharedInstance.getSearchMethod() != MainConfig.SearchMethod.OFFLINE;
    }

    public boolean isUseAsDepartureVisible() {
        return false;
    }

    /**
     * TRAININFO_SHOW_TAKE_AS_MY_TRAIN equal to "0", which is also the default, turns the button
     * off. Otherwise the trip must be accessible and its route must carry a request date time.
     */
    public boolean canTakeAsMyTrain() {
        if (AppConfig.sharedInstance.settings.getString("TRAININFO_SHOW_TAKE_AS_MY_TRAIN", "0").equals("0")) {
            return false;
        }
        if (!journey.isAccessible()) {
            return false;
        }
        DateTime dt = journey.getRouteRef().getRequestDateTime();
        return dt != null;
    }

    /**
     * Called by JourneyContent so that the menu's visibility follows the content's state, such as
     * whether it has a map.
     */
    public class MenuUpdateListener implements JourneyContent.UpdateListener {
        @Override
        public void onMenuUpdateNeeded() {
            updateMenu();
        }
    }

    public class JourneyLoadListener implements JourneyCallback {

        @Override
        public void onJourneyLoaded(Trip journey) {
            // The loaded trip replaces the stored one, so later checks such as isAccessible and
            // hasTrainInfo read the new data.
            JourneyDetailsScreen.this.journey = journey;
            // When the trip has warnings, the first one is loaded as an image URL and
            // content.setTrip is not called here; without warnings the trip goes straight to the
            // content.
            if (journey.getWarnings().size() > 0 && imageView != null) {
                String url = journey.getWarnings().get(0);
                imageView.setImageLoadingCallback(new ImageLoadCallback(JourneyDetailsScreen.this));
                imageView.new ImageLoadTask().execute(url);
            } else {
                content.setTrip(journey);
            }
            JourneyDetailsScreen self = JourneyDetailsScreen.this;
            // Views are refreshed on the UI thread, while updateDirection runs on the thread that
            // delivered this callback.
            AppUtils.runOnUiThread(self::updateViews);
            updateDirection();
        }

        @Override
        public void onSectionLoaded(TaskResult taskResult) {
            // Section results go straight to the content.
            content.onResult(taskResult);
        }
    }
}
