/*
 * Builds the settings screen. onCreateView inflates the layout, passes each configurable row to
 * bindItem together with a SettingItem implementation, and shows or hides the fixed buttons from
 * boolean flags in AppConfig.sharedInstance.settings. bindItem hides rows whose item reports
 * itself unavailable, shows the item's summary, and on click records an event and runs
 * performAction with a callback that refreshes the summary on the UI thread. Most items confirm
 * through a dialog, write the choice to HomeInfoSettings or a storage, then call that callback. A
 * permission list is built from the app's declared permissions and refreshed on resume, and a
 * reset action clears stored data and restarts the activity.
 */
package app.settings;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.BaseFragment;
import app.ui.BaseFragment2;
import app.realtime.CancelableCallback;
import app.realtime.DialogResultListener;
import app.realtime.EndpointConfig;
import app.hci.util.StateController;
import c.a.r.cache.CacheHolder;
import c.a.r.cache.HistoryCaches;
import location.sensor.LocationRequestHandler;
import app.main.AppConfig;
import app.main.HomeInfoSettings;
import app.main.ScreenHost;
import app.core.map.overlay.MapOverlays;
import app.hci.RequestParams;
import app.hci.ConfigProvider;
import app.hci.ServiceUrl;
import app.push.task.PushCallback;
import com.app.smartreview.SmartReviewState;
import location.listener.LocationListener2;
import app.storage.PrefsStorage;
import app.core.storage.StorageCleaner;
import app.storage.StorageFactory;
import app.util.TicketLibrary;
import app.util.HafasUtils;
import app.tutorial.TutorialDialog;
import app.tutorial.WhatsNewDialog;
import app.core.ui.permission.PermissionAdapter;
import app.core.ui.permission.PermissionItem;
import ralnevik.ui.RalneVikSettingsFragment;
import app.hci.task.AppUtils;
import app.core.util.PermissionStatus;
import app.connection.display.ViewUtils;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.data.ralnevik.RalneVikStore;
import de.talnolor.ticketing.TicketEosConnector;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.ComplexButton;
import de.talnolor.ui.view.ComplexSettingsButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

/**
 * Settings screen.
 */
public class SettingsFragment extends BaseFragment {

    /**
     * Shared HomeInfoSettings instance, assigned in onAttach. The item classes read and write it,
     * and ThemeItem already reads it in its constructor, so the items depend on onAttach having
     * run before onCreateView builds them.
     */
    public HomeInfoSettings settings;
    /**
     * Page handed to scheduleNavigateTo when the fragment attaches.
     */
    public BaseFragment parent;
    /**
     * Set only in onCreateView when the permission block is shown; otherwise it stays null, which
     * is why applyResumedState checks it before refreshing statuses.
     */
    public PermissionAdapter permissionAdapter;

    /**
     * Only stores the parent page; settings, title and navigation are set up later in onAttach.
     */
    public SettingsFragment(BaseFragment parent) {
        this.parent = parent;
    }

    /**
     * Ignores the fragment argument and only posts the runnable through AppUtils.runOnUiThread;
     * PushItem uses it to show its progress dialog from the push task's onStart.
     */
    public static void postShowDialog(SettingsFragment fragment, final Runnable show) {
        AppUtils.runOnUiThread(show);
    }

    /**
     * Same pattern as postShowDialog: the fragment argument is unused, and the dismiss runnable is
     * posted through AppUtils.runOnUiThread from PushItem's onError.
     */
    public static void postDismissDialog(SettingsFragment fragment, final Runnable dismiss) {
        AppUtils.runOnUiThread(dismiss);
    }

    /**
     * Returns the fragment's appContext as a ScreenHost; HomeAddressItem uses it to obtain a
     * Context when it has to start a location request.
     */
    public static ScreenHost navigatorOf(SettingsFragment fragment) {
        return fragment.appContext;
    }

    /**
     * Swaps in a new AppInfoFragment with this page as origin, using code 7 as the other forward
     * navigations in this class do.
     */
    public final void showAppInfo() {
        appContext.getPageHost().swapPages(new AppInfoFragment(this), this, 7);
    }

    /**
     * Wired only when ELLALIX_SETTING_BUTTON_ENABLED is true; records the event, then hands the
     * review request to SmartReviewState with the current context.
     */
    public void onFeedbackClicked(View v) {
        Webbug.trackEvent("settings-button-pressed", new Webbug.Param("type", "feedback"));

        SmartReviewState.requestReview(getContext());
    }

    public void onRestoreDefaultsClicked(View v) {
        Webbug.trackEvent("settings-button-pressed", new Webbug.Param("type", "restore-defaults"));

        // Only a confirmed answer triggers resetAppData; the button index is ignored, so any other
        // answer leaves all data untouched.
        DialogResultListener resultListener = (confirmed, whichButon) -> {
            if (confirmed) {
                resetAppData();
            }
        };
        // The dialog wrapper exposes its inner dialog, which has to be shown explicitly; nothing
        // happens until the user answers.
        GpsDialog dialog = new GpsDialog(getContext(), resultListener, R.string.haf_settings_reset_question, 0);
        dialog.dialog.show();
    }

    public void onWhatsNewClicked(View v) {
        Webbug.trackEvent("settings-button-pressed", new Webbug.Param("type", "whatsnew"));


        WhatsNewDialog dlg = new WhatsNewDialog(requireActivity());
        // When the what's-new dialog closes, the previous page is looked up and swapped in with
        // itself as both target and origin, using code 9.
        dlg.dialog.setOnDismissListener(dialog -> {
            BaseFragment fragment = appContext.getPageHost().getPreviousPage(true);
            appContext.getPageHost().swapPages(fragment, fragment, 9);
        });
        dlg.dialog.show();
    }

    public void onPrivacyClicked(View v) {
        Webbug.trackEvent("settings-button-pressed", new Webbug.Param("type", "data-privacy"));

        // The privacy link string is first passed through ServiceUrl.resolveUrl, and the page
        // title comes from haf_nav_title_privacy; the two false flags go to BaseFragment2
        // unchanged.
        BaseFragment2 privacyFragment = new BaseFragment2(this, ServiceUrl.resolveUrl(requireContext(), requireContext().getString(R.string.haf_privacy_link_url)), requireContext().getString(R.string.haf_nav_title_privacy), false, false);
        // The flag is set before swapPages hands the page to the page host.
        privacyFragment.fullScreen = true;
        appContext.getPageHost().swapPages(privacyFragment, this, 7);
    }

    /**
     * Every permission row, whatever its key, opens the app's page in the system settings; the
     * item key only labels the tracking event.
     */
    public void onPermissionClicked(PermissionItem item) {
        Webbug.trackEvent("settings-button-pressed", new Webbug.Param("type", item.key));

        AppUtils.openAppSettings(requireContext());
    }

    /**
     * Walks the children from the last one backwards and hides the bottom divider of the first
     * visible child it finds, so the last visible row of a section has no trailing line. Example:
     * with children A visible, B gone and C gone, the loop skips C and B and hides A's divider. An
     * empty group leaves the loop at once. Each visible child is expected to hold a view with id
     * divider_bottom.
     */
    public final void hideLastDivider(ViewGroup viewGroup) {
        boolean hideDivider = false;
        int lastVisibleIndex = viewGroup.getChildCount() - 1;
        // The loop stops as soon as one divider is hidden or when the index drops below 0.
        while (!hideDivider && lastVisibleIndex >= 0) {
            View lastChild = viewGroup.getChildAt(lastVisibleIndex);
            if (lastChild.getVisibility() == View.VISIBLE) {
                View divider = lastChild.findViewById(R.id.divider_bottom);
                divider.setVisibility(View.GONE);
                hideDivider = true;
            }
            lastVisibleIndex--;
        }
    }

    /**
     * The online config storage is cleared and the hosts reloaded while holding the EndpointConfig
     * instance lock, so other code that also synchronizes on that instance cannot interleave with
     * the clear and the reload.
     */
    public final void resetAppData() {
        EndpointConfig endpointConfig = EndpointConfig.getInstance();
        synchronized (endpointConfig) {
            // The cast expects the ONLINECONFIG storage to be a PrefsStorage; any other type
            // throws a ClassCastException before anything is cleared.
            PrefsStorage storage = (PrefsStorage) StorageFactory.getStorage("ONLINECONFIG");
            storage.clear2();

            endpointConfig.loadHosts();
        }
        // clear overlays
        MapOverlays.clearOverlays(requireContext());

        // clear various caches
        Context context = getContext();
        // The file-level clears run under the StorageFactory class lock, so they do not interleave
        // with other code that locks on that class.
        synchronized (StorageFactory.class) {
            PrefsStorage.clearLegacyFiles(context);
            StorageCleaner.clearAll(context);
        }
        // The history stores and the request cache are cleared in memory after the stored files
        // are gone.
        HistoryCaches.getLocationStore().clear();
        HistoryCaches.getRouteHistoryStore().clear();
        HistoryCaches.getConnectionFilterStore().clear();
        CacheHolder.getRequestCache().clear();

        // The RalneVik store is reloaded after the storage clears instead of being cleared
        // directly.
        RalneVikStore.getInstance().reload();

        // restart app
        Activity activity = getActivity();
        // Without an attached activity the data is still cleared, but no restart takes place.
        if (activity != null) {
            activity.finish();

            // Targets the same activity class as the one being finished, started with ACTION_MAIN.
            Intent intent = new Intent(activity, activity.getClass());
            intent.setAction(Intent.ACTION_MAIN);
            // Add the following flags to start a new app without history
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            activity.startActivity(intent);
        }
    }

    /**
     * Every resume re-reads the status of each permission row, so a change the user made on the
     * system settings page opened by onPermissionClicked shows up once they come back.
     */
    @Override
    public void applyResumedState() {
        super.applyResumedState();
        Webbug.trackScreen(requireActivity(), "settings-main");

        if (permissionAdapter != null) {
            for (PermissionItem item : permissionAdapter.items) {
                // Statuses are read with the adapter's stored context, not the fragment's current
                // one.
                PermissionStatus.Status status = PermissionStatus.getStatus(permissionAdapter.context, item.permission);
                item.status.setValue(status);
            }
        }

    }

    /**
     * Android calls onAttach before onCreateView, so the settings field is set before any item
     * class built there reads it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        settings = HomeInfoSettings.getInstance();

        invalidateMenu();
        // Navigation target is the parent page passed to the constructor.
        scheduleNavigateTo(parent);

        setTitle2(context.getString(R.string.haf_nav_title_settings));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout comes from the android module's R, while most view ids below come from the
        // common R.
        ViewGroup mainView = (ViewGroup) inflater.inflate(de.talnolor.android.R.layout.haf_screen_settings, container, false);

        ComplexSettingsButton ticketButton = mainView.findViewById(R.id.button_settings_ticket);
        // Every item is constructed even when it turns out to be unavailable: the ThemeItem and
        // MainStackItem constructors read resources and config, and TicketItem creates its
        // connectors, all at this point.
        bindItem(ticketButton, new TicketItem());

        ComplexSettingsButton mainStackButton = mainView.findViewById(R.id.button_settings_main_stack);
        bindItem(mainStackButton, new MainStackItem());

        ComplexSettingsButton themeButton = mainView.findViewById(R.id.button_settings_theme);
        bindItem(themeButton, new ThemeItem());

        ComplexSettingsButton homeButton = mainView.findViewById(R.id.button_settings_take_me_home_address);
        bindItem(homeButton, new HomeAddressItem());

        ComplexSettingsButton ralneVikButton = mainView.findViewById(R.id.button_ralnevik_addresses);
        bindItem(ralneVikButton, new RalneVikItem2());

        ComplexSettingsButton trackingButton = mainView.findViewById(R.id.button_settings_tracking);
        // bindItem must run for the tracking and push rows before the privacy section check below,
        // because that check reads the visibility bindItem leaves on them.
        bindItem(trackingButton, new TrackingItem());

        ComplexSettingsButton pushButton = mainView.findViewById(R.id.button_settings_push);
        bindItem(pushButton, new PushItem());

        ComplexSettingsButton crashlyticsButton = mainView.findViewById(R.id.button_settings_crashlytics);
        bindItem(crashlyticsButton, new CrashlyticsItem());

        ComplexSettingsButton feedbackButton = mainView.findViewById(R.id.button_settings_feedback);
        if (feedbackButton != null) {
            // Defaults to false, so the feedback button is hidden when the flag is missing.
            boolean isEllalixSummaryVisible = AppConfig.sharedInstance.settings.getBoolean("ELLALIX_SETTING_BUTTON_ENABLED", false);
            if (isEllalixSummaryVisible) {
                feedbackButton.setOnClickListener(this::onFeedbackClicked);
            } else{
                feedbackButton.setVisibility(View.GONE);
            }
        }


        // Looked up now but filled only after the permission scan further down.
        RecyclerView permissionList = mainView.findViewById(de.talnolor.android.R.id.layout_permission_button_list);
        TextView permissionText = mainView.findViewById(de.talnolor.android.R.id.text_allow_access);

        ComplexSettingsButton restoreButton = mainView.findViewById(R.id.button_settings_reset);
        if (restoreButton != null) {
            // Defaults to false, so the restore button is hidden unless the flag is set.
            boolean isRestoreButtonVisible = AppConfig.sharedInstance.settings.getBoolean("SETTINGS_RESTORE_DEFAULT_SHOW", false);
            if (isRestoreButtonVisible) {
                restoreButton.setVisibility(View.VISIBLE);
                restoreButton.setOnClickListener(this::onRestoreDefaultsClicked);
            } else {
                restoreButton.setVisibility(View.GONE);
            }
        }

        LinearLayout aboutButton = mainView.findViewById(R.id.button_settings_about);
        if (aboutButton != null) {

            // Unlike most flags here, the about entry defaults to visible when the flag is
            // missing.
            boolean isAboutButtonVisible = AppConfig.sharedInstance.settings.getBoolean("SETTINGS_APP_INFO_SHOW", true);
            if (isAboutButtonVisible) {
                aboutButton.setVisibility(View.VISIBLE);
                aboutButton.setOnClickListener(v -> {
                    Webbug.trackEvent("settings-button-pressed", new Webbug.Param("type", "appinfo"));

                    showAppInfo();
                });
            } else {
                aboutButton.setVisibility(View.GONE);
            }
        }


        ComplexSettingsButton tutorialButton = mainView.findViewById(R.id.button_settings_tutorial);
        if (tutorialButton != null) {
            // Both flags must be true. The screen flag defaults to true but TUTORIAL_ENABLED
            // defaults to false, so with neither set the button is hidden.
            boolean isTutorialSettingVisible = AppConfig.sharedInstance.settings.getBoolean("SETTINGS_TUTORIAL_SHOW", true);
            boolean isTutorialEnabled = AppConfig.sharedInstance.settings.getBoolean("TUTORIAL_ENABLED", false);
            if (isTutorialSettingVisible && isTutorialEnabled) {
                tutorialButton.setVisibility(View.VISIBLE);
                tutorialButton.setOnClickListener(v -> {
                    Webbug.trackEvent("settings-button-pressed", new Webbug.Param("type", "tutorial"));

                    // A new TutorialDialog is built on each click.
                    TutorialDialog dialog = new TutorialDialog(getContext());
                    dialog.show();
                });
            } else {
                tutorialButton.setVisibility(View.GONE);
            }
        }

        ComplexSettingsButton whatsNewButton = mainView.findViewById(R.id.button_settings_whatsnew);
        if (whatsNewButton != null) {
            // Same two-flag rule as the tutorial: SETTINGS_WHATSNEW_SHOW defaults to true and
            // WHATS_NEW_ENABLED to false.
            boolean isWhatsnewSettingVisible = AppConfig.sharedInstance.settings.getBoolean("SETTINGS_WHATSNEW_SHOW", true);
            boolean isWhatsNewEnabled = AppConfig.sharedInstance.settings.getBoolean("WHATS_NEW_ENABLED", false);
            if (isWhatsnewSettingVisible && isWhatsNewEnabled) {
                whatsNewButton.setVisibility(View.VISIBLE);
                whatsNewButton.setOnClickListener(this::onWhatsNewClicked);
            } else {
                whatsNewButton.setVisibility(View.GONE);
            }
        }


        // The privacy section is shown when any of the privacy button, the tracking row or the
        // push row is visible. Example: SETTINGS_PRIVACY_SHOW false but TRACKING_AVAILABLE true
        // leaves the tracking row visible, so the section still shows.
        boolean isPrivacyShouldBeVisible = false;
        ComplexSettingsButton privacyButton = mainView.findViewById(R.id.button_settings_privacy);
        if (privacyButton != null) {
            boolean isPrivacyButtonVisible = AppConfig.sharedInstance.settings.getBoolean("SETTINGS_PRIVACY_SHOW", false);
            if (isPrivacyButtonVisible) {
                privacyButton.setVisibility(View.VISIBLE);
                privacyButton.setOnClickListener(this::onPrivacyClicked);
                isPrivacyShouldBeVisible = true;
            } else {
                privacyButton.setVisibility(View.GONE);
            }
        }

        // These checks rely on bindItem having already hidden the tracking and push rows when
        // their items are unavailable.
        if (trackingButton != null && trackingButton.getVisibility() == View.VISIBLE) {
            isPrivacyShouldBeVisible = true;
        }
        if (pushButton != null && pushButton.getVisibility() == View.VISIBLE) {
            isPrivacyShouldBeVisible = true;
        }

        LinearLayout privacyLayout = mainView.findViewById(R.id.layout_settings_privacy);
        // Divider handling only runs for a visible section.
        ViewUtils.setVisibilityOrDefault(privacyLayout, isPrivacyShouldBeVisible, View.GONE);
        if (isPrivacyShouldBeVisible) {
            hideLastDivider(privacyLayout);
        }

        // The general section gets its last visible divider hidden without any condition.
        hideLastDivider((ViewGroup) mainView.findViewById(R.id.layout_settings_general));

        // Builds notGuaranteedList with one String array per permission from
        // PermissionStatus.permissionNames that the app declares in its manifest. No context, no
        // PackageManager, a NameNotFoundException, a package name mismatch or no requested
        // permissions each leave the list empty, which hides the block.
        Context context = getContext();
        List<String[]> notGuaranteedList;
        if (context == null) {
            notGuaranteedList = new ArrayList<>();
        } else {
            // The Hashtable is used as a set: key and value are the same permission string.
            Hashtable<String, String> appPermissions = new Hashtable<>();
            notGuaranteedList = new ArrayList<>();
            String packageName = context.getPackageName();
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                try {
                    PackageInfo packageInfo = pm.getPackageInfo(
                            packageName, PackageManager.GET_PERMISSIONS);
                    if (packageInfo.packageName.equals(packageName)) {
                        String[] permissions = packageInfo.requestedPermissions;
                        if (permissions != null) {
                            for (String permission : permissions) {
                                appPermissions.put(permission, permission);
                            }

                            // Rows follow the order of PermissionStatus.permissionNames, not the
                            // manifest order.
                            for (String permission : PermissionStatus.permissionNames) {

                                String[] permissionGroup;
                                switch (permission) {
                                    case Manifest.permission.ACCESS_BACKGROUND_LOCATION:
                                        // background location gets no entry of its own
                                        continue;
                                    // Fine location maps to the whole location group so a single
                                    // row covers it. Example: a manifest declaring
                                    // ACCESS_FINE_LOCATION and one other listed permission P
                                    // yields two entries, locationPermissionGroup and an array
                                    // holding only P, in permissionNames order.
                                    case Manifest.permission.ACCESS_FINE_LOCATION:
                                        permissionGroup = PermissionStatus.locationPermissionGroup;
                                        break;
                                    default:
                                        permissionGroup = new String[]{permission};
                                }

                                // Hashtable.contains tests values, which equal the keys here, so
                                // this is a membership test on the declared permissions.
                                if (appPermissions.contains(permission)) {
                                    notGuaranteedList.add(permissionGroup);
                                }
                            }
                        }
                    }
                } catch (PackageManager.NameNotFoundException ignored) {
                }
            }
        }
        // The block shows only when at least one group was found.
        boolean isPermissionBlockVisible = notGuaranteedList.size() > 0;

        if (permissionList != null && isPermissionBlockVisible) {
            // Vertical scrolling of the list itself is turned off.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext()) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            permissionList.setLayoutManager(layoutManager);
            // Kept in the field so applyResumedState can refresh each row's status.
            permissionAdapter = new PermissionAdapter(notGuaranteedList, getContext(), this);
            permissionAdapter.clickListener = this::onPermissionClicked;
            permissionList.setAdapter(permissionAdapter);
        } else {
            // When there are no rows or no list view, only the explanatory text is hidden; the
            // RecyclerView keeps its inflated visibility.
            ViewUtils.setVisibilityOrDefault(permissionText, false, View.GONE);
        }

        return mainView;
    }

    /**
     * A null button is ignored, so layouts without that row still bind. The summary is set once
     * now and again each time the item's action reports completion. The refresh is posted through
     * AppUtils.runOnUiThread because items call the callback from dialog listeners and from
     * PushCallback results.
     */
    public final void bindItem(@Nullable ComplexButton button, @NonNull final SettingItem item) {
        if (button == null) return;
        if (!item.isAvailable()) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setSummaryText(item.getSummary());
        button.setOnClickListener(v -> {
            // The event type is the item's key, such as change-theme for ThemeItem.
            Webbug.trackEvent("settings-button-pressed", new Webbug.Param("type", item.getKey()));
            item.performAction(() -> AppUtils.runOnUiThread(() -> {
                button.setSummaryText(item.getSummary());
            }));
        });
    }

    /**
     * Ticket settings row. It is available when a TicketEosConnector exists, or when a
     * TicketLibrary exists and reports itself available; the EOS connector is used whenever both
     * exist.
     */
    public class TicketItem implements SettingItem {
        @Override
        public String getSummary() {
            // This row never shows a summary text.
            return null;
        }

        @Override
        public void performAction(Callback callback) {
            if (eosConnector != null) {
                eosConnector.showSettingsScreen(getActivity(), true);
            } else if (ticketService != null) {
                ticketService.openSettings();
            }
        }

        @Override
        public boolean isAvailable() {
            return eosConnector != null || (ticketService != null && ticketService.isAvailable());
        }

        @Override
        @NonNull
        public String getKey() {
            return "ticket-settings";
        }

        /**
         * Both fields are set when the item is built in onCreateView; the second one takes
         * appContext's page host, so appContext must already be set by then.
         */
        public TicketEosConnector eosConnector = HafasUtils.createTicketingConnector(TicketEosConnector.class);
        public TicketLibrary ticketService = HafasUtils.createTicketingConnector(TicketLibrary.class, appContext.getPageHost());
    }

    public class RalneVikItem2 implements SettingItem {
        @Override
        public String getSummary() {
            // Joins every stored item's name with a comma and a space. Example: items named A and
            // B give "A, B", and an empty store gives an empty string.
            RalneVikStore store = RalneVikStore.getInstance();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < store.getItemCount(); i++) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(store.getItem(i).getName());
            }
            return sb.toString();
        }

        @Override
        public void performAction(Callback callback) {
            // Passes the refresh callback on to RalneVikSettingsFragment.show2, so that screen
            // decides when the summary is updated.
            RalneVikSettingsFragment.show2(getNavigator(), callback);
        }

        @Override
        public boolean isAvailable() {
            // Shown only when AppConfig reports the RalneVik feature as enabled.
            return AppConfig.sharedInstance.isRalneVikEnabled();
        }

        @Override
        @NonNull
        public String getKey() {
            return "myaddresses";
        }

    }

    public class TrackingItem implements SettingItem {

        @Override
        public String getSummary() {
            // The summary reflects the stored tracking flag, not the state of a running session.
            return requireContext().getString(settings.isTrackingEnabled() ? R.string.haf_settings_tracking_enabled : R.string.haf_settings_tracking_disabled);
        }

        @Override
        public void performAction(Callback callback) {

            CancelableCallback cancelableCallback = new CancelableCallback() {
                @Override
                public void onResult(boolean confirmed, int whichButon) {
                    // Picking the value already in effect returns at once, without writing,
                    // starting or ending anything and without calling the callback.
                    if (confirmed == settings.isTrackingEnabled()) {
                        return;
                    }
                    // The flag is written before the session is started or ended, so the summary
                    // read by the callback already shows the new state.
                    settings.appSettings.putString("tracking", confirmed ? "1" : "0");

                    if (confirmed) {
                        Webbug.startSession(requireContext().getApplicationContext());
                    } else {
                        Webbug.forceEndSession();
                    }

                    if (callback != null) {
                        callback.onFinished();
                    }
                }

                @Override
                public void onCancel() {

                }
            };
            GpsDialog dialog = new GpsDialog(getContext(), cancelableCallback, R.string.haf_settings_tracking, R.string.haf_settings_tracking_question, 0);
            dialog.dialog.show();
        }

        @Override
        public boolean isAvailable() {
            // Hidden unless TRACKING_AVAILABLE is true; it defaults to false.
            return AppConfig.sharedInstance.settings.getBoolean("TRACKING_AVAILABLE", false);
        }

        @Override
        @NonNull
        public String getKey() {
            return "usage-tracking";
        }
    }

    public class PushItem implements SettingItem {
        @Override
        public String getSummary() {
            // Shows yes or no from the stored user agreement.
            return requireContext().getString(AppUtils.hasUserAgreed(getContext()) ? de.talnolor.android.R.string.haf_yes : de.talnolor.android.R.string.haf_no);
        }

        @Override
        public void performAction(Callback callback) {

            CancelableCallback cancelableCallback = new CancelableCallback() {
                @Override
                public void onResult(boolean confirmed, int whichButon) {
                    // Same no-change guard as the tracking item: choosing the current state does
                    // nothing.
                    if (confirmed == AppUtils.hasUserAgreed(getContext())) {
                        return;
                    }

                    // Agreeing is only a local flag change; withdrawing goes through the server
                    // request below first.
                    if (confirmed) {
                        AppUtils.setUserAgreement(getContext(), true);
                        if (callback != null) {
                            callback.onFinished();
                        }
                    } else {
                        final Context context = getContext();
                        // A ConfigProvider typed as RequestParams; dismissing the progress dialog
                        // cancels it, so closing the dialog stops the request.
                        final RequestParams configProvider = new ConfigProvider(context);
                        final ProgressDialog dialog = new ProgressDialog(getActivity());
                        dialog.setMessage(SettingsFragment.this.getString(R.string.haf_settings_push_remove_loading));
                        dialog.setOnDismissListener(dialog1 -> {
                            configProvider.cancel();
                        });
                        // The presenter runs the request. onStart shows the progress dialog,
                        // onSuccess updates the local flags, refreshes the summary and dismisses
                        // the dialog, and onError shows the message as a toast and dismisses the
                        // dialog.
                        AppUtils.createPresenter(SettingsFragment.this.requireContext(), configProvider).execute(new PushCallback() {
                            @Override
                            public void onSuccess() {
                                // The local registration and agreement flags are reset only on
                                // success, so a failed removal leaves the user registered and
                                // agreed.
                                AppUtils.setRegisteredOnServer(getContext(), false);
                                AppUtils.setUserAgreement(getContext(), false);

                                if (callback != null) {
                                    callback.onFinished();
                                }
                                dialog.dismiss();
                            }

                            @Override
                            public void onError(CharSequence errorMessage) {
                                ViewUtils.showToast(getContext(), errorMessage, false);
                                postDismissDialog(SettingsFragment.this, dialog::dismiss);
                            }

                            @Override
                            public void onStart() {
                                postShowDialog(SettingsFragment.this, dialog::show);
                            }
                        });
                    }
                }

                @Override
                public void onCancel() {

                }
            };


            GpsDialog dialog = new GpsDialog(getContext(), cancelableCallback, R.string.haf_settings_push, R.string.haf_settings_push_question, 0);
            dialog.dialog.show();
        }

        @Override
        public boolean isAvailable() {
            // Available only when push is enabled through hasPushFlag(Integer.MAX_VALUE) or line
            // push, PUSH_USER_AGREEMENT_REQUIRED is true, and isPushHciEnabled is true; all three
            // conditions must hold.
            return (MainConfig.instance2.hasPushFlag(Integer.MAX_VALUE) || MainConfig.instance2.isLinePushEnabled()) && MainConfig.instance2.settings.getBoolean("PUSH_USER_AGREEMENT_REQUIRED", false) && MainConfig.instance2.isPushHciEnabled();
        }

        @Override
        @NonNull
        public String getKey() {
            return "push-useragreement";
        }
    }

    public class CrashlyticsItem implements SettingItem {

        public StateController crashlyticsUtils;

        /**
         * Loads the StateController implementation by class name through reflection. Any exception
         * leaves crashlyticsUtils null, which makes isAvailable false and hides the row.
         */
        public CrashlyticsItem() {
            StateController crashlyticsFacade = null;
            try {
                crashlyticsFacade = (StateController) Class.forName("de.talnolor.crashlytics.CrashlyticsUtils").newInstance();
            } catch (Exception e) {
                // crash reporting module is not part of this build
            }
            this.crashlyticsUtils = crashlyticsFacade;
        }

        @Override
        public String getSummary() {
            // Reads the crash-report flag from HomeInfoSettings to choose between the enabled and
            // disabled strings.
            return requireContext().getString(HomeInfoSettings.getInstance().isCrashlyticsEnabled() ? R.string.haf_settings_crashlogs_enabled : R.string.haf_settings_crashlogs_disabled);
        }

        @Override
        public void performAction(Callback callback) {
            CancelableCallback cancelableCallback = new CancelableCallback() {
                @Override
                public void onResult(boolean confirmed, int whichButon) {
                    // Choosing the state already in effect returns without changes or callback.
                    if (confirmed == settings.isCrashlyticsEnabled()) {
                        return;
                    }
                    // Stored as the text true or false under the crashlytics key; the state is
                    // then read back from HomeInfoSettings and passed to updateDisplay.
                    settings.appSettings.putString("crashlytics", String.valueOf(confirmed));
                    crashlyticsUtils.updateDisplay(SettingsFragment.this.getContext(), HomeInfoSettings.getInstance().isCrashlyticsEnabled());

                    if (callback != null) {
                        callback.onFinished();
                    }
                }

                @Override
                public void onCancel() {

                }
            };

            // The dialog body is the text string and the hint string joined with nothing in
            // between.
            String text = getString(R.string.haf_settings_crashlogs_text);
            text += getString(R.string.haf_settings_crashlogs_hint);
            Context context = getContext();
            // This form of GpsDialog takes already resolved strings and explicit yes and no labels
            // instead of resource ids.
            GpsDialog dialog = new GpsDialog(context, cancelableCallback, getString(R.string.haf_settings_crashlogs), text, 0, context.getString(de.talnolor.android.R.string.haf_yes), context.getString(de.talnolor.android.R.string.haf_no));
            dialog.dialog.show();
        }

        @Override
        public boolean isAvailable() {
            return crashlyticsUtils != null;
        }

        @Override
        @NonNull
        public String getKey() {
            return "crashreports";
        }
    }

    public class HomeAddressItem implements SettingItem {

        @Override
        public String getSummary() {
            // Shows the placeholder string when no home address is set, otherwise the stored
            // address's name.
            return settings.getHomeAddress() == null
                    ? requireContext().getString(R.string.haf_settings_take_me_home_address_placeholder)
                    : settings.getHomeAddress().getName();
        }

        @Override
        public void performAction(Callback callback) {
            // The listener passes itself to LocationRequestHandler, so a resolved location comes
            // back through the same onLocationResult and reaches the else branch.
            LocationListener2 locationListener = new LocationListener2() {
                @Override
                public void onLocationResult(Location location, int requestCode) {
                    if (location != null && location.getType() == 98) {
                        // this location type has to be resolved by a location request first
                        BaseFragment origin = SettingsFragment.this;
                        new LocationRequestHandler(navigatorOf(SettingsFragment.this).getContext(), SettingsFragment.this.appContext.getPageHost(), origin,
                                origin.appContext.getPageHost().getCurrentKey(), this, requestCode).requestLocation();
                    } else {
                        // Any other result, null included, becomes the home address; then this
                        // fragment is swapped back in with code 9 and the summary is refreshed.
                        settings.setHomeAddress(location);
                        SettingsFragment.this.appContext.getPageHost().swapPages(SettingsFragment.this, null, 9);

                        if (callback != null) {
                            callback.onFinished();
                        }
                    }
                }
            };
            LocationChooser.Builder builder = new LocationChooser.Builder(requireContext(), SettingsFragment.this, locationListener);
            // The chooser opens prefilled with the current home name, or with no text when none is
            // set.
            String homeName = settings.getHomeAddress() != null ? settings.getHomeAddress().getName() : null;
            builder.options.initialText = homeName;
            LocationChooser searchScreen = builder.build();
            appContext.getPageHost().swapPages(searchScreen, SettingsFragment.this, 7);
        }

        @Override
        public boolean isAvailable() {
            // Shown only when AppConfig reports the bring-me-home feature as enabled.
            return AppConfig.sharedInstance.isBringMeHomeEnabled();
        }

        @Override
        @NonNull
        public String getKey() {
            return "takemehome-address";
        }
    }

    public class ThemeItem implements SettingItem {

        public List<HomeInfoSettings.Theme> themes;
        public List<String> themeNames;

        /**
         * Keeps only the ids from haf_theme_ids that findThemeByName resolves; names come from
         * haf_theme_description by position, so the summary and the dialog depend on themes and
         * themeNames lining up index by index.
         */
        public ThemeItem() {
            String[] themeIds = requireContext().getResources().getStringArray(R.array.haf_theme_ids);
            ArrayList<HomeInfoSettings.Theme> availableThemes = new ArrayList<>();
            for (String themeId : themeIds) {
                HomeInfoSettings.Theme theme = settings.findThemeByName(themeId);
                if (theme != null) {
                    availableThemes.add(theme);
                }
            }
            themes = availableThemes;
            themeNames = Arrays.asList(requireContext().getResources().getStringArray(R.array.haf_theme_description));
        }

        @Override
        public String getSummary() {
            // The current theme's position in themes picks the description at the same position in
            // themeNames.
            int selectedItem = themes.indexOf(settings.getTheme(requireContext()));
            return themeNames.get(selectedItem);
        }

        @Override
        public void performAction(Callback callback) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(requireContext().getString(R.string.haf_settings_theme));

            // The current theme's position becomes the preselected choice in the dialog.
            int selectedItem = themes.indexOf(settings.getTheme(requireContext()));
            builder.setSingleChoiceItems(themeNames.toArray(new String[0]), selectedItem, (dialog, which) -> {
                onThemeSelected(callback, dialog, which);
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }

        /**
         * Dismisses the dialog, writes the chosen theme's toString under the theme key, then calls
         * recreate() on the activity; the callback runs after the recreate request.
         */
        public void onThemeSelected(Callback callback, DialogInterface dialog, int index) {
            dialog.dismiss();

            settings.appSettings.putString("theme", themes.get(index).toString());
            requireActivity().recreate();

            if (callback != null) {
                callback.onFinished();
            }
        }

        @Override
        public boolean isAvailable() {
            // Hidden unless THEME_MODE_AVAILABLE is true.
            return AppConfig.sharedInstance.settings.getBoolean("THEME_MODE_AVAILABLE", false);
        }

        @Override
        @NonNull
        public String getKey() {
            return "change-theme";
        }
    }

    public class MainStackItem implements SettingItem {
        public List<String> stackKeys = new ArrayList<>();
        public List<String> stackTitles = new ArrayList<>();

        /**
         * Keeps only configured keys that exist in haf_nav_stacknames, in the order of
         * SETTINGS_MAIN_STACK_VALUES, taking each title from haf_nav_titles at the matching
         * position. Example: stacknames [a, b, c], titles [A, B, C] and config [c, x, a] give
         * stackKeys [c, a] and stackTitles [C, A]; x is dropped. The local array stackTitles
         * shadows the field, which is reached through this.
         */
        public MainStackItem() {
            String[] stackNames = requireContext().getResources().getStringArray(de.talnolor.android.R.array.haf_nav_stacknames);
            String[] stackTitles = requireContext().getResources().getStringArray(de.talnolor.android.R.array.haf_nav_titles);

            // get values as array from config
            String[] inputStacks = AppConfig.sharedInstance.settings.getStringArray("SETTINGS_MAIN_STACK_VALUES", "");


            // check if every value from input array exists in the stackNames
            List<String> names = Arrays.asList(stackNames);
            for (String inputName : inputStacks) {
                if (names.contains(inputName)) {
                    // store titles in this item
                    this.stackKeys.add(inputName);
                    int index = names.indexOf(inputName);
                    this.stackTitles.add(stackTitles[index]);
                }
            }
        }

        @Override
        public String getSummary() {
            // The selected index picks the title at the same position, since stackKeys and
            // stackTitles are filled in step.
            int selectedItem = getSelectedIndex();
            return stackTitles.get(selectedItem);
        }

        @Override
        public void performAction(Callback callback) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(requireContext().getString(R.string.haf_settings_main_stack));

            int selectedItem = getSelectedIndex();
            // Titles are listed in stackKeys order, so the clicked index maps directly to a key.
            builder.setSingleChoiceItems(stackTitles.toArray(new String[stackTitles.size()]), selectedItem, (dialog, which) -> {
                dialog.dismiss();
                // Kept as the start page of the next start (getSelectedIndex reads it back).
                StorageFactory.getStorage("appstack").putString("mainstack", stackKeys.get(which));
                // Besides saving the key, the page host switches to that stack right away.
                appContext.getPageHost().restoreKey(stackKeys.get(which));

                if (callback != null) {
                    callback.onFinished();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }

        /**
         * Prefers the key saved in the appstack storage, falls back to the MAIN_STACK config value
         * (default connection), and returns -1 when neither is in stackKeys. Example: no saved
         * key, MAIN_STACK unset and stackKeys [map, connection] give 1.
         */
        public final int getSelectedIndex() {
            PrefsStorage mainStack = (PrefsStorage) StorageFactory.getStorage("appstack");
            String prefsStack = mainStack.prefs.getString("mainstack", null);
            String mainStackName = AppConfig.sharedInstance.settings.getString("MAIN_STACK", "connection");
            int selectedIndex = stackKeys.indexOf(prefsStack);
            if (selectedIndex < 0) {
                selectedIndex = stackKeys.indexOf(mainStackName);
            }
            return selectedIndex;
        }

        @Override
        public boolean isAvailable() {
            // Needs the flag plus at least two valid keys; with one key or none the row is hidden.
            return AppConfig.sharedInstance.settings.getBoolean("SETTINGS_MAIN_STACK", false) && stackKeys.size() > 1;
        }

        @Override
        @NonNull
        public String getKey() {
            return "open-with";
        }
    }

    /**
     * These callbacks are used to bind setting items to action buttons.
     */
    public interface SettingItem {

        /**
         * The key is sent as the type parameter of the settings-button-pressed event.
         */
        @NonNull
        String getKey();

        /**
         * @return Summary to display in the settings page.
         */
        @Nullable
        String getSummary();

        /**
         * Called when the respective button is clicked.
         *
         * @param callback The callback to notify when action completed (may be null)
         */
        void performAction(@Nullable Callback callback);

        /**
         * @return true if the setting item should be visible.
         */
        boolean isAvailable();

        /**
         * Callback for button presses.
         */
        interface Callback {
            /**
             * Items call this after their change has been applied; bindItem uses it to refresh the
             * row's summary, and an item that returns early never calls it.
             */
            void onFinished();
        }
    }
}
