package de.talnolor.app;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.pm.ShortcutManagerCompat;

import app.main.AppConfigBase;
import com.app.main.config.AppSettings;
import app.core.request.offline.LocationQueries;
import app.hci.task.AppUtils;

import de.talnolor.data.request.connection.groups.ConnectionGroupConfigurations;
import de.talnolor.proguard.Keep;
import de.talnolor.proguard.KeepFields;

/**
 * Provides access to values from the app settings.
 */
public abstract class MainConfig extends AppConfigBase {

    public static MainConfig instance2;

    /**
     * Defines if push flag two is enabled.
     *
     * @return true if enabled
     */
    public boolean hasPushFlagTwo() {
        return hasPushFlag(2);
    }

    /**
     * Defines if journey push is activated
     *
     * @param scope defines if the call is for normal train stops or for all stops
     * @return true if activated
     */
    public boolean isJourneyPushFor(JourneyPushScope scope) {
        int mode = settings.getInt("JOURNEY_PUSH_MODE", 0);
        if (hasPushFlag(4)) {
            if ((mode == 1 && scope == JourneyPushScope.NORMAL) || (mode == 2 && scope == JourneyPushScope.ALL)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Defines whether the line push is enabled
     *
     * @return true if the line push is enabled
     */
    public boolean isLinePushEnabled() {
        return settings.getBoolean("ENABLE_LINE_PUSH", false);
    }

    /**
     * Defines whether DB-MT is featured
     *
     * @return true if DB-MT is featured
     */
    public boolean isDbMtFeatured() {
        return settings.getBoolean("DB_MT_FEATURED", false);
    }

    /**
     * Defines whether multi station table is enabled.
     *
     * @return true if enabled
     */
    public boolean isMultiStationTableEnabled() {
        return settings.getBoolean("MULTI_STATIONTABLE_ENABLED", false);
    }

    /**
     * Defines whether offline data is available and enabled.
     *
     * @return true if offline usable
     */
    public boolean isOfflineDataUsable() {
        return isOfflineDataEnabled() && LocationQueries.available;
    }

    /**
     * Defines whether usage of offline backend is generally possible
     * i.e. offline data is enabled or offline station only
     *
     * @return true if an offline backend is usable
     */
    public boolean isOfflineSearchUsable() {
        return (isOfflineDataEnabled() || isOfflineStationsOnly()) && LocationQueries.available;
    }

    /**
     * Check if base request is available.
     *
     * @return true if base request is supported
     */
    public boolean hasBaseQuery() {
        return !"".equals(settings.getString("BASE_QUERYP2W", ""));
    }

    /**
     * Defines whether connection options profiles is enabled.
     *
     * @return true if enabled
     */
    public boolean isConnOptionsProfilesEnabled() {
        return settings.getBoolean("CONN_OPTIONS_PROFILES", false);
    }

    /**
     * Defines if push channel management is enabled
     *
     * @return true if enabled
     */
    public boolean isPushChannelManagementEnabled() {
        return settings.getBoolean("PUSH_ENABLE_CHANNEL_MANAGEMENT", false);
    }

    /**
     * Defines whether push is supported at all including push flags and line push.
     *
     * @return true if supported
     */
    public boolean isPushEnabledAny() {
        return settings.getInt("ENABLE_PUSH", 0) != 0 || isLinePushEnabled();
    }

    /**
     * Defines whether a specific push flag is enabled.
     *
     * @param flag the flag to be checked
     * @return true if the flag is enabled
     */
    public boolean hasPushFlag(final int flag) {
        return (flag & settings.getInt("ENABLE_PUSH", 0)) != 0;
    }

    /**
     * Defines whether in push alternatives the SOT should be used from the journey.
     *
     * @return true if SOT should be used.
     */
    public boolean isPushAlternativesUseSot() {
        return settings.getBoolean("PUSH_ALTERNATIVES_USE_SOT", false);
    }

    /**
     * Check if TALNOLOR server URL is available.
     *
     * @return true if TALNOLOR server URL is supported
     */
    public boolean hasTalnolorServerUrl() {
        return settings.hasSetting("URL_TALNOLOR_SERVER") || this.isHciEnabled();
    }

    /**
     * Defines if realgraph feature should be enabled.
     *
     * @return true if realgraph should be integrated.
     */
    public boolean isRealgraphEnabled() {
        return settings.getBoolean("USE_REALGRAPH", false);
    }

    /**
     * Defines whether details reminders should be shown.
     *
     * @return true if details reminders should be shown.
     */
    public boolean isDetailsRemindersEnabled() {
        return settings.getBoolean("DETAILS_REMINDERS_ENABLED", false);
    }

    /**
     * Defines whether the request options should be able to reset to the initial values.
     *
     * @return true if the request options should be able to reset to the initial values (default true)
     */
    public boolean isRequestOptionsResetEnabled() {
        return settings.getBoolean("ENABLE_REQUEST_OPTIONS_RESET", true);
    }

    /**
     * Defines whether the connection request screen shows the description of the set options.
     *
     * @return true if the options description is shown (default false)
     */
    public boolean isOptionsDescriptionShown() {
        return settings.getBoolean("REQUEST_OPTIONS_DESCRIPTION_SHOW", false);
    }

    /**
     * Defines whether the push groups shows empty groups.
     *
     * @return true if the push groups shows empty groups (default true)
     */
    public boolean isPushShowEmptyGroups() {
        return settings.getBoolean("PUSH_SHOW_EMPTY_GROUPS", true);
    }

    /**
     * Defines whether the push interval overview screen shows buttons.
     *
     * @return true if the push interval overview screen shows buttons (default false)
     */
    public boolean isPushIntervalOverviewButtonsShown() {
        return settings.getBoolean("PUSH_INTERVAL_OVERVIEW_SHOW_BUTTONS", false);
    }

    /**
     * Defines whether in the push overview screen there is a possibility
     * to move over to the interval push screen if the push flag 2 is active
     *
     * @return true if the button to the push interval screen is shown
     * from the push overview screen if push flag 2 is active
     */
    public boolean isPushIntervalButtonInOverviewShown() {
        return hasPushFlagTwo() && settings.getBoolean("PUSH_SHOW_INTERVAL_BUTTON_IN_OVERVIEW", false);
    }

    /**
     * Defines whether request options and their dialogue should be hidden in station table screen
     *
     * @return true if request options should be disabled
     */
    public boolean isStationTableRequestOptionsDisabled() {
        return settings.getBoolean("DISABLE_STATIONTABLE_REQUEST_OPTIONS", false);
    }

    /**
     * Defines if button refresh is enabled.
     *
     * @return true if button refresh is enabled.
     */
    public boolean hasButtonRefresh() {
        switch (settings.getString("REFRESH_MODE", "")) {
            case "HYBRID_REFRESH", "BUTTON_REFRESH_ONLY" -> {
                return true;
            }
        }
        return false;
    }

    /**
     * Defines if pull to refresh is enabled.
     *
     * @return true if pull to refresh is enabled.
     */
    public boolean hasPullToRefresh() {
        switch (settings.getString("REFRESH_MODE", "")) {
            case "HYBRID_REFRESH", "PULL_TO_REFRESH_ONLY" -> {
                return true;
            }
        }
        return false;
    }

    /**
     * Defines whether the current location can be sent to backend.
     *
     * @return true if current location transmission is allowed
     */
    public boolean isRalneVikEnabled() {
        return settings.getBoolean("RALNEVIK_ENABLED", false);
    }

    /**
     * Defines whether the deviation section should be displayed depending on the given attributes
     *
     * @return true if the deviation section depends on the attributes
     */
    public boolean isDeviationSectionFromAttributes() {
        return settings.getBoolean("DISPLAY_DEVIATION_SECTION_FROM_ATTRIBUTES", false);
    }

    /**
     * Defines whether no walk infos should be displayed at all in connection results, details and overview
     *
     * @return true if no walk infos should appear
     */
    public boolean isConnectionWalkInfosDisabled() {
        return settings.getBoolean("DISABLE_CONNECTION_WALK_INFOS", false);
    }

    /**
     * Defines if only stations should be handled offline (without routing)
     *
     * @return true if stations only
     */
    public boolean isOfflineStationsOnly() {
        return settings.getBoolean("USE_OFFLINE_STATIONS_ONLY", false);
    }

    /**
     * Returns the mode of the connection group representation
     *
     * @return {@link ConnectionGroupMode}
     */
    public ConnectionGroupMode getConnectionGroupMode() {
        return switch (settings.getString("CONNECTION_GROUP_MODE", "")) {
            case "EXPANDABLE_GROUPS" -> ConnectionGroupMode.EXPANDABLE_GROUPS;
            case "TABBED_GROUPS" -> ConnectionGroupMode.TABBED_GROUPS;
            default -> ConnectionGroupMode.UNGROUPED;
        };
    }

    /**
     * @return the configurations on how connection should get grouped
     */
    public abstract ConnectionGroupConfigurations getConnectionGroupConfigurations();

    public boolean isHideStopsWithNoTimes() {
        return settings.getBoolean("HIDE_STOPS_WITH_NO_TIMES", false);
    }

    /**
     * Defines if the overview of connection results shows first train times.
     *
     * @return true if overview shows first train times
     */
    public boolean isOverviewFirstTrainTimesShown() {
        return settings.getBoolean("OVERVIEW_SHOW_FIRST_TRAIN_TIMES", false);
    }

    /**
     * Defines the info-text in message
     *
     * @return {@link PushSubscriptionInfo}
     */
    public PushSubscriptionInfo getPushConsectionSubscriptionInfo() {
        switch (settings.getString("PUSH_CONSECTION_SUBSCRIPTION_INFO_TEXT", "")) {
            case "POSITIVE" -> {
                return PushSubscriptionInfo.POSITIVE;
            }
            default -> {
                return PushSubscriptionInfo.NEGATIVE;
            }
        }
    }

    /**
     * The JSON mapping the app reads its bundled configuration files with (for example the HCI
     * connection options).
     */
    @NonNull
    public com.google.gson.GsonBuilder getJsonConfig() {
        return new com.google.gson.GsonBuilder();
    }

    /**
     * Reads a tariff list mode from the given setting.
     *
     * @param key         the setting to read
     * @param defaultMode the mode returned if the setting holds an illegal value
     * @return {@link TariffListMode}
     */
    @NonNull
    public final TariffListMode getTariffListMode(String key, TariffListMode defaultMode) {
        try {
            return TariffListMode.valueOf(settings.getString(key, "OFF"));
        } catch (IllegalArgumentException e) {
            Log.e("Config", "Illegal value for " + key, e);
            return defaultMode;
        }
    }

    /**
     * Defines how delayed times are formatted.
     *
     * @return {@link DelayedTimeFormat}
     */
    public DelayedTimeFormat getDelayedTimeFormat() {
        return switch (settings.getString("DELAYED_TIME_FORMAT", "SCHEDULED_DELAY")) {
            case "SCHEDULED_REAL" -> DelayedTimeFormat.SCHEDULED_REAL;
            case "REAL_ICON" -> DelayedTimeFormat.REAL_ICON;
            default -> DelayedTimeFormat.SCHEDULED_DELAY;
        };
    }

    /**
     * Defines if combined conn departure list is enabled.
     *
     * @return true if combined conn departure list is enabled
     */
    public boolean isCombinedConnDepartureEnabled() {
        return settings.getBoolean("COMBINED_CONN_DEPARTURE_ENABLED", false);
    }

    /**
     * Defines if calling the stationtable is disabled.
     *
     * @return true if stationtable call is disabled
     */
    public boolean isStationTableCallPrevented() {
        return settings.getBoolean("PREVENT_STATIONTABLE_CALL", false);
    }

    /**
     * Whether the station board is offered for locations of every type, not only for stations
     * (STATIONTABLE_FOR_ALL_LOCATIONS).
     */
    public boolean isWellaLinAllowedForAllLocations() {
        return settings.getBoolean("STATIONTABLE_FOR_ALL_LOCATIONS", false);
    }

    /**
     * Defines what action is used when history item is selected.
     *
     * @return the action used when history item is selected
     */
    public OnHistoryItemAction getOnHistoryItemSelected() {
        return switch (settings.getString("ON_HISTORY_ITEM_SELECTED", "SEARCH_KEEP_TIME")) {
            case "SEARCH" -> OnHistoryItemAction.SEARCH;
            case "FILL" -> OnHistoryItemAction.FILL;
            default -> OnHistoryItemAction.SEARCH_KEEP_TIME;
        };
    }

    public boolean isConsectionSubscriptionEnabled(){
        return settings.getBoolean("ENABLE_CONSECTION_SUBSCRIPTION", false);
    }

    /**
     * Defines whether bring me home is enabled.
     *
     * @return true if bring me home is enabled
     */
    public boolean isBringMeHomeEnabled() {
        return !isRalneVikEnabled() && (hasBaseQuery() || hasTalnolorServerUrl())
                && settings.getBoolean("GIS_AVAIL", true)
                && settings.getBoolean("BRING_ME_HOME_AVAIL", true);
    }

    /**
     * Defines if calling the tripsearch from timetable push is disabled.
     *
     * @return true if tripsearch call is disabled
     */
    public boolean isTripSearchCallPrevented() {
        return settings.getBoolean("PREVENT_TRIPSEARCH_CALL", false);
    }


    /**
     * Defines if journey swipe header scroll is enabled.
     *
     * @return true if journey details swipe header scroll is enabled
     */
    public boolean isDetailsSwipeHeaderScrollEnabled() {
        return settings.getBoolean("DETAILS_SWIPE_HEADER_SCROLL", false);
    }

    /**
     * Defines if journey details swipe header is enabled.
     *
     * @return true if journey details swipe header is enabled
     */
    public boolean isDetailsSwipeHeaderEnabled() {
        return settings.getBoolean("DETAILS_SWIPE_HEADER", false);
    }

    /**
     * Defines the navigation mode of the apps instance
     *
     * @return {@link NavigationMode}
     */
    public NavigationMode getNavigationMode() {
        if (AppUtils.isNavigationDisabled) {
            return NavigationMode.OFF;
        }
        return switch (settings.getString("NAVIGATION_MODE", "OFF")) {
            case "OFF" -> NavigationMode.OFF;
            case "BACKGROUND" -> NavigationMode.BACKGROUND;
            default ->
                    throw new RuntimeException("Illegal config value for NAVIGATION_ENABLED: " + settings.getString("NAVIGATION_MODE", null));
        };
    }

    /**
     * Position of the RalneVik bar
     */
    public enum RalneVikBarPosition {
        UNDER, ABOVE, INVISIBLE
    }

    /**
     * Defines where the RalneVik bar is shown.
     *
     * @return {@link RalneVikBarPosition}
     */
    public RalneVikBarPosition getRalneVikBarPosition() {
        return switch (settings.getString("RALNEVIK_BAR_POSITION", "INVISIBLE")) {
            case "UNDER" -> RalneVikBarPosition.UNDER;
            case "ABOVE" -> RalneVikBarPosition.ABOVE;
            default -> RalneVikBarPosition.INVISIBLE;
        };
    }

    /**
     * Color mode of icons
     */
    public enum IconColorMode {
        SINGLECOLOR, MULTICOLOR
    }

    public boolean use24HourTime() {
        return !settings.getBoolean("12_HOURS_TIME", false);
    }

    public boolean isNavigationInBackground() {
        return getNavigationMode() == NavigationMode.BACKGROUND;
    }

    public boolean isAnabDepArrTabsShown() {
        return settings.getBoolean("ANAB_SHOW_DEP_ARR_TABS", true);
    }

    public int getPushMaxIntervalMinutes() {
        return settings.getInt("PUSH_MAX_INTERVALL_MINUTES", 120);
    }

    public boolean isHciEnabled() {
        return settings.getBoolean("HCI_ENABLED", false);
    }

    public boolean isAnabOptDirectionOnly() {
        return settings.getBoolean("ANAB_OPT_DIRECTION_ONLY", false);
    }

    /**
     * When the current position is filled in as start of a request
     */
    @KeepFields
    public enum RequestInitCurrentPosMode {
        OFF,
        APP_START,
        ON_DEMAND
    }

    /**
     * Defines when the current position is filled in as start of a request
     *
     * @return RequestInitCurrentPosMode of defined state
     */
    public RequestInitCurrentPosMode getRequestInitCurrentPosMode() {
        try {
            return RequestInitCurrentPosMode.valueOf(settings.getString("REQUEST_INIT_CURRENT_POS_AS_START", "OFF"));
        } catch (Exception e) {
            android.util.Log.e("Config", "Illegal value for REQUEST_INIT_CURRENT_POS_AS_START", e);
            return RequestInitCurrentPosMode.OFF;
        }
    }

    /**
     * Defines if push flags are activated.
     *
     * @return true if push flags shall be used for activated push.
     */
    public boolean isPushFlagsActivated() {
        return !settings.getBoolean("PUSH_ACTIVATE_NO_FLAGS", true);
    }

    /**
     * Defines if a push registration with channels shall be activated.
     *
     * @return true if channel registration shall be used for activated push.
     */
    public boolean isPushChannelsActivated() {
        return !settings.getBoolean("PUSH_ACTIVATE_NO_CHANNELS", true);
    }

    /**
     * Defines if HCIs should be used for push registration.
     *
     * @return true if HCIs shall be used for push registration.
     */
    public boolean isPushHciEnabled() {
        return settings.getBoolean("PUSH_ENABLE_HCI", false);
    }

    /**
     * Defines if push options should be hidden within single push relation.
     *
     * @return true if push options should be not visible
     */
    public boolean isPushSinglePushOptionsHidden() {
        return settings.getBoolean("PUSH_HIDE_SINGLE_PUSH_OPTIONS", false);
    }

    public boolean isHomeScreenEditable() {
        return settings.getBoolean("HOME_SCREEN_EDITABLE", true);
    }

    /**
     * Defines to display the LocationInfo edges as feeder and fetcher
     */
    public boolean isLocationInfoFeederFetcherShown() {
        return settings.getBoolean("LOCATIONINFO_SHOW_FEEDER_AND_FETCHER", false);
    }

    public boolean isHomescreenShortcutSupported(Context context) {
        return ShortcutManagerCompat.isRequestPinShortcutSupported(context) && settings.getBoolean("HOMESCREEN_SHORTCUT", false);
    }

    /**
     * Layout mode of tariffs.
     */
    @Keep
    public enum TariffLayoutMode {
        DEFAULT, SIMPLE
    }

    public TariffLayoutMode getTariffLayoutMode() {
        try {
            return TariffLayoutMode.valueOf(settings.getString("TARIFF_LAYOUT_MODE", "DEFAULT"));
        } catch (Exception e) {
            android.util.Log.e("Config", "Illegal value for TARIFF_LAYOUT_MODE", e);
            return TariffLayoutMode.DEFAULT;
        }
    }

    /**
     * The search methods possible by config
     */
    public enum SearchMethod {
        ONLINE,
        OFFLINE,
        HYBRID
    }

    public boolean isOfflineDataEnabled() {
        return settings.getBoolean("USE_OFFLINE_DATA", false) && getSearchMethod() != SearchMethod.ONLINE;
    }

    /**
     * Defines the search method as online, offline or hybrid
     */
    public SearchMethod getSearchMethod() {
        switch (settings.getString("SEARCH_METHOD", "ONLINE")) {
            case "HYBRID" -> {
                return SearchMethod.HYBRID;
            }
            case "OFFLINE" -> {
                return SearchMethod.OFFLINE;
            }
            default -> {
                return SearchMethod.ONLINE;
            }
        }
    }

    @KeepFields
    public enum TariffRefreshMode {
        OFF, CON_DETAILS, TARIFF_SCREEN
    }

    /**
     * Defines where tariff refreshes should be triggered, if at all
     */
    public TariffRefreshMode getTariffRefreshMode() {
        try {
            return TariffRefreshMode.valueOf(settings.getString("TARIFF_REFRESH_MODE", null));
        } catch (Exception e) {
            android.util.Log.e("Config", "Illegal value for TARIFF_REFRESH_MODE", e);
            return TariffRefreshMode.OFF;
        }
    }

    /**
     * Defines if support for push notifications of passenger feedback is enabled
     *
     * @return true if feedback is supported
     */
    public boolean isPassengerFeedbackEnabled() {
        return settings.getBoolean("ENABLE_PASSENGER_FEEDBACK", false);
    }

    /**
     * Defines whether the request options should have a description text
     *
     * @return true if request options should offer a description text
     */
    public boolean isRequestOptionDescriptionShown() {
        return settings.getBoolean("REQUEST_SHOW_OPTION_DESCRIPTION", false);
    }

    /**
     * Defines the mode of the view connection request dropdown
     *
     * @return {@link ConnectionRequestDropDown}
     */
    public ConnectionRequestDropDown getConnectionRequestDropDown() {
        return switch (settings.getString("CONNECTION_REQUEST_DROP_DOWN", "DISABLE")) {
            case "UNDER" -> ConnectionRequestDropDown.UNDER;
            case "ABOVE" -> ConnectionRequestDropDown.ABOVE;
            default -> ConnectionRequestDropDown.DISABLE;
        };
    }

    /**
     * Checks whether the given tab is listed in the station table tabs.
     *
     * @param tab the tab to look for
     * @return true if the tab is listed
     */
    public final boolean hasStationTableTab(String tab) {
        return settings.getString("STATION_TABLE_TABS", "").contains(tab);
    }

    /**
     * Delayed time format
     */
    /**
     * Whether push subscriptions follow the per-journey push availability sent by the server.
     * Without it, every journey counts as subscribable.
     */
    public boolean usePushAvailability() {
        return settings.getBoolean("PUSH_USE_AVAILABILITY", false);
    }

    /**
     * Whether the offline download of a trip's data is hidden in the trip overview.
     */
    public boolean isOfflineDownloadHidden() {
        return settings.getBoolean("OVERVIEW_HIDE_OFFLINE_DOWNLOAD", false);
    }

    public enum DelayedTimeFormat {
        SCHEDULED_DELAY, SCHEDULED_REAL, REAL_ICON
    }

    /**
     * History item action
     */
    public enum OnHistoryItemAction {
        SEARCH_KEEP_TIME, SEARCH, FILL
    }

    /**
     * Connection group mode
     */
    public enum ConnectionGroupMode {
        UNGROUPED, EXPANDABLE_GROUPS, TABBED_GROUPS
    }

    /**
     * List display mode
     */
    public enum ListDisplayMode {
        GONE, BAR, LIST
    }

    /**
     * Tariff list display mode
     */
    @Keep
    public enum TariffListMode {
        OFF, UNGROUPED, GROUPED, EXPANDABLE, AUTO_EXPAND_FIRST
    }

    /**
     * Display mode of the view connection request dropdown
     * DISABLE, UNDER and ABOVE
     */
    public enum ConnectionRequestDropDown {
        UNDER, ABOVE, DISABLE
    }

    /**
     * Navigation mode
     */
    public enum NavigationMode {
        OFF, BACKGROUND
    }

    /**
     * Info-text of the push subscription
     */
    public enum PushSubscriptionInfo {
        POSITIVE, NEGATIVE
    }

    /**
     * Stops a journey push applies to
     */
    public enum JourneyPushScope {
        NORMAL, ALL
    }

    /**
     * Parsing one of the searchTrigger possibilities into enum.
     */
    public enum SearchTrigger {
        MANUAL_ONLY, LOCATION_INPUT, ANY_INPUT
    }

    /**
     * Defines when searching for locations shall be done.
     *
     * @return mode of the search
     */
    public SearchTrigger getSearchTrigger() {
        return parseSearchTrigger(settings.getString("SEARCH_TRIGGER", "MANUAL_ONLY"));
    }

    /**
     * Parses a search trigger value.
     *
     * @param value the configured value
     * @return {@link SearchTrigger}, MANUAL_ONLY for unknown values
     */
    public SearchTrigger parseSearchTrigger(String value) {
        return switch (value) {
            case "LOCATION_INPUT" -> SearchTrigger.LOCATION_INPUT;
            case "ANY_INPUT" -> SearchTrigger.ANY_INPUT;
            default -> SearchTrigger.MANUAL_ONLY;
        };
    }

    /**
     * Online searches are possible unless the search method is offline only.
     */
    public boolean isOnlineEnabled() {
        return getSearchMethod() != SearchMethod.OFFLINE;
    }

    /**
     * Whether the stop menu of "my train" offers only the stop's information, without its
     * departures and arrivals.
     */
    public boolean isMyTrainInfoOnly() {
        return settings.getBoolean("MY_TRAIN_INFO_ONLY", false);
    }

    /**
     * Whether the stop menu of "my train" hides taking the stop as start of a search.
     */
    public boolean isTakeLocationHidden() {
        return settings.getBoolean("MY_TRAIN_HIDE_TAKE_LOCATION_AS_START", false);
    }

    /**
     * Whether the station board shows the divider above its product filter when it has several
     * tabs.
     */
    public boolean showDivider() {
        return settings.getBoolean("STATION_TABLE_TABS_DIVIDER", true);
    }

    /**
     * Whether an event's details offer no trip to the event (EVENT_SEARCH_DISABLED).
     */
    public boolean isEventSearchDisabled() {
        return settings.getBoolean("EVENT_SEARCH_DISABLED", false);
    }

    /**
     * Whether taking a location as start or destination of a route request is switched off.
     */
    public boolean isRouteRequestDisabled() {
        return settings.getBoolean("ROUTE_REQUEST_DISABLED", false);
    }

    /**
     * Whether the line filter of the request options can be edited (CONN_OPTIONS_ENABLE_LINE_FILTER).
     */
    public boolean isFilterEditable() {
        return settings.getBoolean("CONN_OPTIONS_ENABLE_LINE_FILTER", false);
    }

    public MainConfig(AppSettings settings) {
        super(settings);
        instance2 = this;
    }

    public static MainConfig getInstance() {
        return instance2;
    }
}
