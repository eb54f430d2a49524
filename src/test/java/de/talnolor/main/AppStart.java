package de.talnolor.main;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Service;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.alert.reminder.ReminderManager;
import app.connection.details.ConnectionOverviewFragment;
import app.hci.task.AppUtils;
import app.main.AppConfig;
import app.main.BaseNavigationActivity;
import app.main.HomeInfoSettings;
import c.a.r.cache.ActiveConnectionStore;
import c.a.r.cache.CacheHolder;
import c.a.r.cache.HistoryCaches;
import connection.alert.ConnectionAlertStorage;
import de.talnolor.data.ralnevik.RalneVikStore;
import app.settings.LocationChooser;
import de.talnolor.common.R;
import de.talnolor.ui.view.OnlineOfflineSearchButton;
import stubs.hci.HciServer;
import stubs.trm.TrmServer;
import stubs.web.WebPages;
import stubs.news.NewsServer;
import stubs.ontime.OntimePage;
import stubs.maps.MapServer;
import stubs.tickets.TicketServer;

/**
 * The README's start command (`mvn -B test -Dtest=AppStart`): starts the HCI and TRM stand-ins on the
 * ports the app's settings name, starts the launcher, prints the texts of the screen the main activity shows
 * and its menu, and saves the screen as target/start-screen.png. With -Dfrom=… -Dto=… it then does
 * what a user does in the trip planner: types each text into the start and destination search,
 * picks the first match that contains it (or, with none, takes the text as typed), searches, and
 * with -Dlater=true pages to later connections; each screen is printed, the last saved as
 * target/search-screen.png. With -Dsteps="…" it walks the app step by step (see {@link #step}),
 * prints each screen and saves the last as target/<-Dpng, default walk>.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /** The activities on screen, the top one last; activities the app starts are added as the system does. */
    public static final Deque<Activity> activities = new ArrayDeque<>();
    /** The intents of the activities on screen that were started for a result. */
    static final Map<Activity, Intent> resultRequests = new java.util.HashMap<>();
    /** The rows holding the text that a pick still passes over. */
    static int skip;
    /** The input typed into last, which the search key acts on. */
    static TextView lastInput;

    @Test
    public void start() throws Exception {
        HciServer server = HciServer.start(18089, Path.of("stubs/hci-server/timetable.json"));
        TrmServer trm = TrmServer.start(18090, Path.of("stubs/trm-server/data"));
        WebPages pages = WebPages.start(18099, Path.of("stubs/web-pages/pages"));
        // The news stand-in only with -Dnews=true: its unread news shows a dialog at each start.
        NewsServer news = Boolean.getBoolean("news") ? NewsServer.start(18096, Path.of("stubs/news-server/feeds")) : null;
        OntimePage ontime = OntimePage.start(18097, Path.of("stubs/hci-server/timetable.json"));
        MapServer maps = MapServer.start(18091, Path.of("stubs/map-server/maps.json"));
        TicketServer ticketServer = TicketServer.start(8097, Path.of("stubs/ticket-server/shop.json"));
        try {
            TalnolorApp app = AppStartTest.start();
            activities.clear();
            activities.add(app);
            show(app, "target/start-screen.png");
            ListView menu = app.findViewById(de.talnolor.android.R.id.haf_nav_list);
            System.out.println("Menu:");
            for (int i = 0; i < menu.getAdapter().getCount(); i++) {
                System.out.println("  " + menu.getAdapter().getItem(i));
            }
            String steps = System.getProperty("steps");
            if (steps != null) {
                String[] walk = steps.split(";");
                for (int i = 0; i < walk.length; i++) {
                    System.out.println("Step: " + walk[i].trim());
                    step(walk[i].trim());
                    AppStartTest.idle(1500);
                    follow();
                    show(activities.getLast(), i < walk.length - 1 ? null : "target/" + System.getProperty("png", "walk") + ".png");
                }
            }
            String from = System.getProperty("from");
            String to = System.getProperty("to");
            if (from == null || to == null) {
                return;
            }
            choose(app, R.id.input_start, from);
            choose(app, R.id.input_target, to);
            ((OnlineOfflineSearchButton) app.findViewById(R.id.button_search)).searchButton.performClick();
            AppStartTest.idle(3000);
            if (Boolean.getBoolean("later") && app.currentPage instanceof ConnectionOverviewFragment) {
                show(app, null);
                System.out.println("Pressing Later");
                ((ConnectionOverviewFragment) app.currentPage).laterButton.performClick();
                AppStartTest.idle(3000);
            }
            show(app, "target/search-screen.png");
        } finally {
            maps.stop();
            ticketServer.stop();
            server.stop();
            trm.stop();
            pages.stop();
            if (news != null) {
                news.stop();
            }
            ontime.stop();
        }
    }

    /**
     * One step of a walk, as a user or the system does it: menu=title (a drawer entry), tap=text (the
     * view showing the text, hint or content description), type=hint:text (into the input with that
     * hint or id name), hold=text (a long press on the view showing the text), pick=text (the list row holding the text; text#n the n-th), option=title (an action-bar or
     * overflow item), key=search (the keyboard's search key on the input typed into last), back,
     * location=lat,lon (the device's position: location permission granted, a GPS fix there),
     * alarm (the next alarm the app set goes off, as the system fires it when its time comes),
     * noapps (from now on the device has no other app: an intent only another app takes fails, as
     * on a device without one), intent=action[:extra=value] (an intent to the activity declaring the action, else the
     * main activity), push=key=value,… or push=file.json (a push message's data, or the data map in the file,
     * delivered to the app's messaging service as Firebase does), notification=title (a tap on the app's
     * notification whose title holds it), restart (the process ends and the launcher starts it again) and
     * widget=provider class (a widget of that provider placed as the home screen does, see {@link #placeWidget}).
     * A finger's steps (menu, tap, hold, type, pick, option) reach only the top window.
     */
    public static void step(String step) throws Exception {
        int eq = step.indexOf('=');
        String verb = eq < 0 ? step : step.substring(0, eq);
        String arg = eq < 0 ? "" : step.substring(eq + 1);
        Activity activity = activities.getLast();
        switch (verb) {
            case "menu":
                if (roots().size() > 1) {
                    throw new AssertionError("a window over the screen hides the menu");
                }
                ListView nav = activity.findViewById(de.talnolor.android.R.id.haf_nav_list);
                clickRow(nav, arg);
                break;
            case "tap":
                View view = find(arg, false);
                while (view != null && !view.isClickable() && !(view.getParent() instanceof AdapterView)) {
                    view = view.getParent() instanceof View ? (View) view.getParent() : null;
                }
                if (view == null) {
                    throw new AssertionError("nothing to tap shows \"" + arg + "\"");
                }
                if (view.getParent() instanceof AdapterView && !view.isClickable()) {
                    clickRow((AdapterView<?>) view.getParent(), view);
                } else {
                    view.performClick();
                }
                break;
            case "hold":
                View held = find(arg, false);
                while (held != null && !held.isLongClickable()) {
                    held = held.getParent() instanceof View ? (View) held.getParent() : null;
                }
                if (held == null) {
                    throw new AssertionError("nothing to hold shows \"" + arg + "\"");
                }
                held.performLongClick();
                break;
            case "type":
                int colon = arg.indexOf(':');
                lastInput = (TextView) find(arg.substring(0, colon), true);
                if (lastInput == null) {
                    throw new AssertionError("no input \"" + arg.substring(0, colon) + "\"");
                }
                lastInput.requestFocus();
                lastInput.setText(arg.substring(colon + 1));
                break;
            case "pick":
                pick(arg);
                break;
            case "option":
                option(arg);
                break;
            case "key":
                lastInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
                break;
            case "back":
                List<View> roots = roots();
                View top = roots.get(roots.size() - 1);
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "alarm":
                AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
                ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
                if (alarm == null) {
                    throw new AssertionError("no alarm is set");
                }
                System.out.println("Alarm due " + new Date(alarm.triggerAtTime) + " fires");
                shadowOf(alarms).fireAlarm(alarm);
                break;
            case "push":
                // A push message as Firebase hands it to the app's messaging service, on a worker thread (one with a
                // looper, as the SDK's HTTP client needs): its data
                // key=value,… or, for a file name ending in .json, the data map in that file.
                Map<String, String> data = new java.util.HashMap<>();
                if (arg.endsWith(".json")) {
                    data = new Gson().fromJson(new String(Files.readAllBytes(Path.of(arg)), StandardCharsets.UTF_8),
                            new TypeToken<Map<String, String>>() { }.getType());
                } else {
                    for (String pair : arg.split(",")) {
                        data.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
                    }
                }
                ResolveInfo messaging = activity.getPackageManager().resolveService(
                        new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(activity.getPackageName()), 0);
                FirebaseMessagingService service = (FirebaseMessagingService) Robolectric.buildService(
                        Class.forName(messaging.serviceInfo.name).asSubclass(Service.class)).create().get();
                RemoteMessage message = new RemoteMessage.Builder("app@fcm.googleapis.com").setData(data).build();
                Throwable[] failed = new Throwable[1];
                android.os.HandlerThread delivery = new android.os.HandlerThread("firebase-messaging");
                delivery.start();
                java.util.concurrent.CountDownLatch delivered = new java.util.concurrent.CountDownLatch(1);
                new android.os.Handler(delivery.getLooper()).post(() -> {
                    try {
                        service.onMessageReceived(message);
                    } catch (Throwable e) {
                        failed[0] = e;
                    }
                    delivered.countDown();
                });
                delivered.await();
                delivery.quitSafely();
                if (failed[0] != null) {
                    throw new AssertionError("the messaging service failed", failed[0]);
                }
                break;
            case "notification":
                // Taps the notification whose title holds the text: the system sends its content intent.
                for (Notification posted : shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
                    if ((posted.extras.getCharSequence(Notification.EXTRA_TITLE) + "").contains(arg)) {
                        if (posted.contentIntent == null) {
                            System.out.println("The notification \"" + posted.extras.getCharSequence(Notification.EXTRA_TITLE) + "\" has no tap action");
                        } else {
                            posted.contentIntent.send();
                        }
                        return;
                    }
                }
                throw new AssertionError("no notification \"" + arg + "\"");
            case "restart":
                // The process ends, with its activities, windows and what it holds in memory; the launcher starts
                // it again, as after a reboot, and what the app stored is read back.
                for (View window : roots().subList(1, roots().size())) {
                    WindowManagerGlobal.getInstance().removeView(window, true);
                }
                for (Activity shown : activities) {
                    ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(shown), "controller");
                    controller.pause().stop().destroy();
                }
                resultRequests.clear();
                ShadowToast.reset();
                endProcess();
                activities.clear();
                activities.add(AppStartTest.start());
                break;
            case "widget":
                placeWidget(activity, arg);
                break;
            case "noapps":
                shadowOf(activity.getApplication()).checkActivities(true);
                break;
            case "location":
                String[] latLon = arg.split(",");
                shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
                android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
                fix.setLatitude(Double.parseDouble(latLon[0]));
                fix.setLongitude(Double.parseDouble(latLon[1]));
                fix.setAccuracy(10);
                fix.setTime(System.currentTimeMillis());
                shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
                break;
            case "intent":
                String[] parts = arg.split(":", 2);
                Intent intent = new Intent(parts[0]);
                // An action an activity of the app declares goes there, as the system resolves it; any other to the main activity.
                ResolveInfo declared = activity.getPackageManager().resolveActivity(intent, 0);
                intent.setClassName(activity, declared != null ? declared.activityInfo.name : TalnolorApp.class.getName());
                if (parts.length > 1) {
                    String[] extra = parts[1].split("=", 2);
                    intent.putExtra(extra[0], extra[1]);
                }
                activity.startActivity(intent);
                break;
            default:
                throw new AssertionError("unknown step " + step);
        }
    }

    /**
     * Places a widget of the provider as the home screen does: allocates its id and binds it to the provider, with
     * the info its manifest entry names; then starts the configure step that info declares (its end comes back
     * through {@link #follow} to {@link #widgetConfigured}), or else updates the widget at once.
     */
    static void placeWidget(Activity activity, String provider) throws Exception {
        android.appwidget.AppWidgetProviderInfo info = new android.appwidget.AppWidgetProviderInfo();
        info.provider = new ComponentName(activity, provider);
        android.content.pm.ActivityInfo receiver = activity.getPackageManager().getReceiverInfo(info.provider, android.content.pm.PackageManager.GET_META_DATA);
        try (android.content.res.XmlResourceParser xml = activity.getResources().getXml(receiver.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER))) {
            while (xml.next() != org.xmlpull.v1.XmlPullParser.START_TAG) {
            }
            String configure = xml.getAttributeValue("http://schemas.android.com/apk/res/android", "configure");
            info.configure = configure != null ? new ComponentName(activity.getPackageName(), configure) : null;
        }
        int id = widgetIds(activity).size() + 1;
        shadowOf(AppWidgetManager.getInstance(activity)).addBoundWidget(id, info);
        if (info.configure == null) {
            updateWidget(activity, id);
            return;
        }
        activity.startActivityForResult(new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setComponent(info.configure)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id), id);
    }

    /** The end of a widget's configure step, which the home screen takes: an OK keeps the widget and updates it. */
    static boolean widgetConfigured(Activity done, Intent request) throws Exception {
        if (!AppWidgetManager.ACTION_APPWIDGET_CONFIGURE.equals(request.getAction())) {
            return false;
        }
        if (shadowOf(done).getResultCode() == Activity.RESULT_OK) {
            updateWidget(done, request.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        }
        return true;
    }

    /**
     * Sends APPWIDGET_UPDATE for the widget to its provider, as the system does, and runs the services that starts
     * (an IntentService's work here, on this thread).
     */
    static void updateWidget(Context context, int id) throws Exception {
        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(AppWidgetManager.getInstance(context)
                .getAppWidgetInfo(id).provider).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        AppStartTest.idle(200);
        Intent started;
        while ((started = shadowOf((android.app.Application) context.getApplicationContext()).getNextStartedService()) != null) {
            Service service = Robolectric.buildService(Class.forName(started.getComponent().getClassName()).asSubclass(Service.class), started).create().get();
            if (service instanceof android.app.IntentService) {
                ReflectionHelpers.callInstanceMethod(android.app.IntentService.class, service, "onHandleIntent",
                        ReflectionHelpers.ClassParameter.from(Intent.class, started));
            }
        }
    }

    /** The ids of the app's widgets on the home screen. */
    static List<Integer> widgetIds(Context context) {
        List<Integer> ids = new ArrayList<>();
        for (ResolveInfo provider : context.getPackageManager().queryBroadcastReceivers(
                new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(context.getPackageName()), 0)) {
            for (int id : AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, provider.activityInfo.name))) {
                ids.add(id);
            }
        }
        return ids;
    }

    /**
     * What a process holds ends with it: the history caches, stores and config it built, which the
     * next start builds again from storage.
     */
    public static void endProcess() throws IllegalAccessException {
        for (java.lang.reflect.Field cache : HistoryCaches.class.getFields()) {
            cache.set(null, null);
        }
        CacheHolder.requestCache = null;
        ActiveConnectionStore.activeInstance = null;
        ReminderManager.instance = null;
        ConnectionAlertStorage.instance = null;
        HomeInfoSettings.instance = null;
        AppConfig.sharedInstance = null;
        AppUtils.profileStorage = null;
        ReflectionHelpers.setStaticField(RalneVikStore.class, "instance", null);
    }

    /**
     * Starts what the top activity asked for, as the system does: an activity of the app on top, any
     * other intent printed; a finished activity is gone, showing the one below, which gets its result
     * if it started it for one.
     */
    public static void follow() throws Exception {
        // An activity the app recreated (a new theme) is shown as its new instance.
        List<Activity> shown = new ArrayList<>(activities);
        activities.clear();
        for (Activity on : shown) {
            ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(on), "controller");
            Activity now = on.isDestroyed() && controller != null ? controller.get() : on;
            activities.add(now);
            if (now != on && resultRequests.containsKey(on)) {
                resultRequests.put(now, resultRequests.remove(on));
            }
        }
        Intent next;
        while ((next = shadowOf(activities.getLast()).getNextStartedActivity()) != null) {
            // An activity started for a result gets it back when it finishes.
            ShadowActivity.IntentForResult forResult = shadowOf(activities.getLast()).getNextStartedActivityForResult();
            ResolveInfo target = activities.getLast().getPackageManager().resolveActivity(next, 0);
            if (target == null || !target.activityInfo.packageName.equals(activities.getLast().getPackageName())) {
                Intent chosen = next.getParcelableExtra(Intent.EXTRA_INTENT);
                System.out.println("Intent to another app: " + next + " " + next.getExtras() + (chosen != null ? " " + chosen.getExtras() : ""));
                continue;
            }
            // An alias starts its target.
            String name = target.activityInfo.targetActivity != null ? target.activityInfo.targetActivity : target.activityInfo.name;
            Activity started = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), next).setup().get();
            activities.add(started);
            if (forResult != null && forResult.requestCode >= 0) {
                resultRequests.put(started, next);
            }
            for (int i = 0; i < 600 && started instanceof BaseNavigationActivity && !((BaseNavigationActivity) started).startupCompleted; i++) {
                AppStartTest.idle(20);
            }
            AppStartTest.idle(1500);
        }
        while (activities.size() > 1 && activities.getLast().isFinishing()) {
            Activity done = activities.removeLast();
            Intent request = resultRequests.remove(done);
            if (request != null && !widgetConfigured(done, request)) {
                shadowOf(activities.getLast()).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                AppStartTest.idle(1500);
            }
        }
    }

    /** The windows on screen (the top activity's, then dialogs and pop-ups), the top one last. */
    public static List<View> roots() {
        View decor = activities.getLast().getWindow().getDecorView();
        List<View> roots = new ArrayList<>();
        roots.add(decor);
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View root = WindowManagerGlobal.getInstance().getRootView(name);
            int type = ((WindowManager.LayoutParams) root.getLayoutParams()).type;
            if (root.isShown() && type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION && type != WindowManager.LayoutParams.TYPE_TOAST) {
                roots.add(root);
            }
        }
        return roots;
    }

    /**
     * The shown view of the top window, which alone a finger reaches, whose text, hint, content
     * description or (for inputs) id name is the given one.
     */
    public static View find(String text, boolean input) {
        List<View> roots = roots();
        return find(roots.get(roots.size() - 1), text, input);
    }

    static View find(View view, String text, boolean input) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (input ? view instanceof EditText && (text.equals(((EditText) view).getHint() + "") || view.getId() > 0
                && text.equals(view.getResources().getResourceEntryName(view.getId())))
                : view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString().trim())
                || view instanceof TextView && ((TextView) view).getText().length() == 0 && text.equals(((TextView) view).getHint() + "")
                || text.equals(view.getContentDescription() + "")) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, input);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the first row of a shown list (or else of a row of views) of the top window that holds the text. */
    static void pick(String text) {
        // pick=text#n takes the n-th row holding the text
        int hash = text.matches(".*#\\d+") ? text.lastIndexOf('#') : -1;
        skip = hash < 0 ? 0 : Integer.parseInt(text.substring(hash + 1)) - 1;
        text = hash < 0 ? text : text.substring(0, hash);
        List<View> roots = roots();
        View top = roots.get(roots.size() - 1);
        if (!pick(top, text) && !pickClickable(top, text)) {
            throw new AssertionError("no list row holds \"" + text + "\"");
        }
    }

    static boolean pickClickable(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view.isClickable() && !(view instanceof TextView) && holds(view, text)) {
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    if (pickClickable(((ViewGroup) view).getChildAt(i), text)) {
                        return true;
                    }
                }
            }
            return skip-- == 0 && view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (pickClickable(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static boolean pick(View view, String text) {
        if (view.getVisibility() != View.VISIBLE || !(view instanceof ViewGroup)) {
            return false;
        }
        ViewGroup group = (ViewGroup) view;
        if (group instanceof AdapterView || group instanceof RecyclerView) {
            for (int i = 0; i < group.getChildCount(); i++) {
                if (holds(group.getChildAt(i), text) && skip-- == 0) {
                    if (group instanceof AdapterView) {
                        clickRow((AdapterView<?>) group, group.getChildAt(i));
                    } else {
                        group.getChildAt(i).performClick();
                    }
                    return true;
                }
            }
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            if (pick(group.getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    static boolean holds(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT))) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static void clickRow(AdapterView<?> list, String text) {
        // the row whose text is this text, else the first that holds it; a row further down as after scrolling to it
        for (boolean exact : new boolean[] {true, false}) {
            for (int i = 0; i < list.getCount(); i++) {
                View row = i >= list.getFirstVisiblePosition() && i <= list.getLastVisiblePosition()
                        ? list.getChildAt(i - list.getFirstVisiblePosition()) : list.getAdapter().getView(i, null, list);
                if (exact ? find(row, text, false) != null : holds(row, text)) {
                    list.performItemClick(row, i, list.getItemIdAtPosition(i));
                    return;
                }
            }
        }
        throw new AssertionError("no entry \"" + text + "\"");
    }

    static void clickRow(AdapterView<?> list, View row) {
        int position = list.getFirstVisiblePosition() + list.indexOfChild(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** Presses the top window's action-bar or overflow item with the title, as a tap on it or on its overflow row does. */
    static void option(String title) {
        List<View> roots = roots();
        for (Toolbar toolbar : toolbars(roots.get(roots.size() - 1), new ArrayList<>())) {
            Menu menu = toolbar.getMenu();
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i).isVisible() && title.equalsIgnoreCase(menu.getItem(i).getTitle() + "")) {
                    menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
                    return;
                }
            }
        }
        throw new AssertionError("no option \"" + title + "\"");
    }

    static List<Toolbar> toolbars(View view, List<Toolbar> found) {
        if (view instanceof Toolbar && view.isShown()) {
            found.add((Toolbar) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                toolbars(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /** Types the text into the location search of an input and picks its match, as a user does. */
    static void choose(TalnolorApp app, int input, String text) throws Exception {
        app.findViewById(input).performClick();
        AppStartTest.idle(200);
        LocationChooser chooser = (LocationChooser) app.currentPage;
        chooser.searchField.setText(text);
        AppStartTest.idle(1500);
        show(app, null);
        RecyclerView results = chooser.resultsView;
        for (int i = 0; i < results.getChildCount(); i++) {
            TextView name = results.getChildAt(i).findViewById(R.id.text_location_name);
            if (name.getText().toString().toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT))) {
                System.out.println("Picking " + name.getText());
                results.getChildAt(i).performClick();
                AppStartTest.idle(300);
                return;
            }
        }
        System.out.println("No match listed; taking \"" + text + "\" as typed");
        chooser.searchField.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppStartTest.idle(300);
    }

    /** Lays the screen out, prints its texts, its dialogs' and the last message shown, and saves it when asked. */
    static void show(Activity activity, String png) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        AppStartTest.idle(20);
        Object page = activity instanceof BaseNavigationActivity ? ((BaseNavigationActivity) activity).getCurrentPage() : null;
        System.out.println("Screen of " + activity.getClass().getName() + (page != null ? " (" + page.getClass().getSimpleName() + ")" : "") + ":");
        printTexts(root, "  ");
        for (View window : roots()) {
            if (window != root) {
                System.out.println("Window over it:");
                printTexts(window, "  ");
            }
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Message: " + ShadowToast.getTextOfLatestToast());
        }
        for (Notification notification : shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            System.out.println("Notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " | " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        for (int id : widgetIds(activity)) {
            View widget = shadowOf(AppWidgetManager.getInstance(activity)).getViewFor(id);
            if (widget != null) {
                System.out.println("Widget on the home screen:");
                printTexts(widget, "  ");
            }
        }
        if (png != null) {
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Nothing draws between the steps, so an animated state change (a radio button's tick)
            // would be drawn at its first frame: each drawable shows its current state instead.
            root.jumpDrawablesToCurrentState();
            root.draw(canvas);
            for (View window : roots()) {
                if (window != root) {
                    window.jumpDrawablesToCurrentState();
                    canvas.drawColor(0x99000000);
                    canvas.save();
                    canvas.translate((1080 - window.getWidth()) / 2f, (1920 - window.getHeight()) / 2f);
                    window.draw(canvas);
                    canvas.restore();
                }
            }
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved " + png);
        }
    }

    static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                System.out.println(indent + text.getText());
            } else if (text.getHint() != null) {
                System.out.println(indent + "[" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }
}
