package de.talnolor.main;

import android.appwidget.AppWidgetManager;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.calrotro.onboarding.OnboardingFragment;
import app.kids.KidsSearchListener;
import app.main.BaseNavigationActivity;
import app.main.HomeInfoSettings;
import app.main.KidsOnboardingCallback;
import app.ralnevik.fragment.LocationForwarder;
import app.ralnevik.fragment.RalneVikFragment;
import app.ralnevik.viewmodel.RalneVikViewModel;
import app.connection.details.ConnectionRequestFragment;
import app.core.ui.history.MyTripsScreen;
import app.settings.LocationChooser;
import app.settings.MoreScreenFragment;
import app.settings.SettingsFragment;
import app.trainsearch.ui.TrainSearchRequestScreen;
import app.garbenix.WellaLinFragment;
import app.core.util.NavigationUtils;
import app.data.model.DateTime;
import app.request.task.ConnectionListItem;
import app.shortcut.StationTableShortcut;
import app.storage.StorageFactory;
import c.a.r.stationtable.StationTableRequest;
import app.trm.TrmManager;
import app.ui.BaseFragment;
import com.siemens.sdk.flow.Trm;
import app.push.subscribe.PushCenterScreen;
import app.push.notification.PushMessageHandler;
import app.main.OntimeInfoRunnable;
import c.a.x0.o.newsscreen.NewsListFragment;
import app.events.EventOverviewFragment;
import app.map.ui.MapPlannerScreen;
import app.map.ui.NetworkMapFragment;
import de.talnolor.android.R;
import app.util.HafasUtils;
import app.util.ticketing.shop.TicketShopScreen;
import de.talnolor.ticketing.TicketEosConnector;

/**
 * The main activity. Its navigation keys each open their screen.
 */
public class TalnolorApp extends BaseNavigationActivity {

    public BaseFragment currentPage;

    @Nullable
    @Override
    public BaseFragment createRootPage(@NonNull String key) {
        switch (key) {
            case "connection":
                return new ConnectionRequestFragment();
            case "mytrips":
                return new MyTripsScreen();
            case "settings":
                return new SettingsFragment(null);
            case "trainsearch":
                return new TrainSearchRequestScreen(this, null);
            case "stationtable":
                return new WellaLinFragment();
            case Trm.STACKNAME_CON:
                // the marketing SDK's campaign screen is an activity of its own
                TrmManager.service.callCampaignsActivity(this);
                return null;
            case Trm.STACKNAME_LOY:
                // the marketing SDK's loyalty screen, an activity of its own
                TrmManager.service.callLoyaltyActivity(this);
                return null;
            case "trm_rss":
                // the marketing SDK's news feed, an activity of its own
                Trm.RssConfig rss = Trm.getInstance().getRssConfig();
                rss.setActivityLabel(getString(de.talnolor.android.R.string.haf_nav_title_trm_rss));
                Trm.getInstance().startFeature(rss, this);
                return null;
            case "ralnevik":
                return createRalneVikPage();
            case "calrotro":
                // Kids mode (MAIN_STACK=calrotro): its onboarding until it has been finished once.
                if (!"1".equals(HomeInfoSettings.getInstance().appSettings.getString("calroTroOnboarding"))) {
                    return new OnboardingFragment(this, new KidsOnboardingCallback(this));
                }
                return createRalneVikPage();
            case "more":
                return new MoreScreenFragment(null);
            case "push":
                return new PushCenterScreen(this);
            case "news":
                return new NewsListFragment();
            case "ontime":
                // The real-time page replaces the stack "ontime" itself.
                new OntimeInfoRunnable(this, getString(R.string.haf_livemap_ontime)).run();
                return null;
            case "mobilitymap":
                return new MapPlannerScreen(this, "mobilitymap", null, 3);
            case "networkmap":
                return new NetworkMapFragment(null, "networkmap", true, R.drawable.haf_bg_network_preview, R.drawable.haf_bg_network_preview);
            case "events":
                return new EventOverviewFragment(this, null, null);
            case "ticket_shop":
                // The EOS mobile shop opens its dashboard in its own activity; the web shop's tickets show here.
                TicketEosConnector mobileShop = HafasUtils.createTicketingConnector(TicketEosConnector.class);
                if (mobileShop != null) {
                    mobileShop.showTicketsScreen(this, TicketEosConnector.TICKETS_DASHBOARD);
                    return null;
                }
                return new TicketShopScreen(this, null);
            default:
                return null;
        }
    }

    /**
     * The places to go to, each with its next connection; a place tapped is searched from the
     * current position in the kids screens.
     */
    public RalneVikFragment createRalneVikPage() {
        RalneVikFragment page = new RalneVikFragment();
        page.viewModel = new RalneVikViewModel(this);
        page.forwarder = new LocationForwarder(new KidsSearchListener(this, page));
        return page;
    }

    /**
     * The kids stack restored while it is shown (the onboarding's close, the navigation's finish)
     * starts anew from its first page.
     */
    @Override
    public void restoreKey(String key) {
        if ("calrotro".equals(key) && key.equals(currentKey)) {
            getPageStack(key).clear();
        }
        super.restoreKey(key);
    }

    /**
     * ACTION_SHOW_CONNECTION opens the trip planner; a station board shortcut's intent opens the
     * board of its request over the board's request page.
     */
    @Override
    public boolean handleIntent() {
        Intent intent = getIntent();
        if ("de.talnolor.android.ACTION_SHOW_CONNECTION".equals(intent.getAction())) {
            restoreKey("connection");
            return true;
        }
        boolean widget = AppWidgetManager.ACTION_APPWIDGET_CONFIGURE.equals(intent.getAction());
        if ("de.talnolor.android.ACTION_GET_STOP".equals(intent.getAction()) || widget) {
            // The shop's station picker asks for a stop: the one picked goes back as the result. A station widget
            // being placed keeps the picked stop's board request under its id and is updated.
            LocationChooser.Builder builder = new LocationChooser.Builder(this, null, (location, requestCode) -> {
                Intent result = new Intent();
                result.putExtra("station.id", location.getStationNumber());
                result.putExtra("station.name", location.getName());
                result.putExtra("station.geo.x", location.getX());
                result.putExtra("station.geo.y", location.getY());
                if (widget) {
                    int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
                    StorageFactory.getStorage("widgetdata").putString(String.valueOf(widgetId), new StationTableRequest(location, new DateTime(), true).serialize());
                    HafasUtils.getImageLoader(this).updateWidgets(new int[]{widgetId}, true);
                    result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                }
                setResult(RESULT_OK, result);
                finish();
            });
            // Stops only: filter.currentPos (and a widget's board) leaves out the current position, which is no stop.
            builder.options.stationsOnly = true;
            builder.options.showCurrentPosition = !intent.getBooleanExtra("filter.currentPos", widget);
            showPage(builder.build());
            return true;
        }
        if (PushMessageHandler.ACTION_SHOW_PUSH.equals(intent.getAction())) {
            restoreKey("push");
            ((PushCenterScreen) getCurrentPage()).subscriptionsScreen.showDetailScreen(intent.getStringExtra(PushMessageHandler.EXTRA_PUSH_ID));
            return true;
        }
        if (StationTableShortcut.ACTION.equals(intent.getAction())) {
            StationTableRequest request = ConnectionListItem.deserialize(StationTableRequest.class, intent.getStringExtra(StationTableShortcut.EXTRA_REQUEST));
            if (request == null || request.location == null) {
                return false;
            }
            restoreKey("stationtable");
            NavigationUtils.openDetails(this, this, getWorkspace(), request);
            return true;
        }
        return false;
    }

    @Override
    public void onPageChanged(BaseFragment page) {
        currentPage = page;
        super.onPageChanged(page);
    }
}
