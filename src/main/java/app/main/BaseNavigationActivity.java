package app.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.core.main.task.BaseTask;
import app.hci.task.AppUtils;
import app.core.main.task.TaskCallback;
import app.map.hint.AbstractHintLayer;
import app.netlog.HttpLogger;
import app.netlog.NetworkLogger;
import app.map.view.MapHighlightParams;
import app.startup.AppStartResetTask;
import app.startup.ClientUpdateTask;
import app.startup.ConnectionGroupsTask;
import app.startup.CrashlyticsTask;
import app.startup.EllaLixTask;
import app.startup.LocationHistoryMigrationTask;
import app.startup.MainThreadTask;
import app.startup.MapPickerTask;
import app.startup.RssSyncTask;
import app.startup.ServiceInitTask;
import app.startup.SplashTask;
import app.startup.TicketEosBackendTask;
import app.startup.TutorialTask;
import app.startup.UpdateTask;
import app.startup.WearSyncTask;
import app.storage.StorageFactory;
import app.ui.BaseFragment;
import com.app.main.config.AppSettings;
import com.app.main.workspace.Workspace;
import com.app.smartreview.SmartReviewState;
import de.talnolor.android.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.maps.screen.BasicMapScreen;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's main activity: it sets up storage and config, runs the startup tasks, and shows its
 * pages in stacks, one stack per navigation key, with a navigation menu of the keys.
 */
public abstract class BaseNavigationActivity extends AppCompatActivity implements ScreenHost, ConnectionStackNavigator, MapCallbacks, ScreenMarker, DefaultScreenState, Workspace {

    public BasicMapScreen mapScreen;
    public BaseFragment activePage;
    public boolean startupCompleted;
    public final Map<String, IntentHandler> intentHandlers = new HashMap<>();
    public final Map<String, Stack<BaseFragment>> pageStacks = new HashMap<>();
    public String currentKey;
    public String pageTitle;
    public boolean showStartScreen = true;
    public boolean showMenuButtons = true;
    public DrawerLayout drawer;
    public ActionBarDrawerToggle drawerToggle;
    public String[] navKeys;

    /**
     * Runs the startup tasks one after another on a background thread, in the order of their
     * priorities; when the last has completed, startup ends on the UI thread.
     */
    public static class StartupCallback implements TaskCallback {
        public final BaseNavigationActivity activity;
        public final PriorityQueue<QueuedTask> queue = new PriorityQueue<>();
        public final ExecutorService executor = Executors.newSingleThreadExecutor();
        public int queued;

        public StartupCallback(BaseNavigationActivity activity) {
            this.activity = activity;
        }

        public final class QueuedTask implements Comparable<QueuedTask> {
            public final BaseTask task;
            public final int order = queued++;

            QueuedTask(BaseTask task) {
                this.task = task;
            }

            @Override
            public int compareTo(QueuedTask other) {
                int byPriority = task.priority.compareTo(other.task.priority);
                return byPriority != 0 ? byPriority : Integer.compare(order, other.order);
            }
        }

        public synchronized void start(List<BaseTask> tasks) {
            for (BaseTask task : tasks) {
                queue.add(new QueuedTask(task));
            }
            runNext(null);
        }

        public synchronized void runNext(@Nullable BaseTask next) {
            if (next == null && !queue.isEmpty()) {
                next = queue.poll().task;
            }
            if (next != null) {
                executor.execute(next);
            } else {
                executor.shutdown();
                activity.runOnUiThread(new ShowReviewDialogRunnable(this, SmartReviewState.getInstance(activity)));
            }
        }

        @Override
        public AppCompatActivity getActivity() {
            return activity.isFinishing() ? null : activity;
        }

        @Override
        public void onTaskComplete(BaseTask task, @Nullable BaseTask next) {
            runNext(next);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        StorageFactory.init(getApplicationContext());
        AppUtils.isTablet = getResources().getConfiguration().smallestScreenWidthDp >= 600;
        if (AppConfig.sharedInstance == null) {
            try {
                AppConfig.sharedInstance = new AppConfig(getApplicationContext(), new AppSettings(getResources().openRawResource(R.raw.haf_settings)));
            } catch (IOException e) {
                throw new IllegalStateException("app settings unreadable", e);
            }
            NetworkLogger.instance = new HttpLogger();
        }
        // The theme chosen in the settings (which recreate the activity for it): light, dark or the system's.
        HomeInfoSettings.Theme theme = HomeInfoSettings.getInstance().getTheme(this);
        getDelegate().setLocalNightMode(theme == HomeInfoSettings.Theme.DARK ? AppCompatDelegate.MODE_NIGHT_YES
                : theme == HomeInfoSettings.Theme.LIGHT ? AppCompatDelegate.MODE_NIGHT_NO : AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.haf_activity_main);
        drawer = findViewById(R.id.haf_drawer);
        navKeys = getResources().getStringArray(R.array.haf_nav_stacknames);
        ListView navList = findViewById(R.id.haf_nav_list);
        navList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.haf_nav_titles)));
        navList.setOnItemClickListener((parent, view, position, id) -> {
            drawer.closeDrawers();
            restoreKey(navKeys[position]);
        });
        drawerToggle = new ActionBarDrawerToggle(this, drawer, R.string.haf_nav_open, R.string.haf_nav_close);
        drawer.addDrawerListener(drawerToggle);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        drawerToggle.syncState();

        // A page names its title once it is attached: the bar shows it when the page is resumed.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentResumed(@NonNull FragmentManager manager, @NonNull Fragment fragment) {
                if (fragment == activePage) {
                    setPageTitle(activePage.title, false);
                }
            }
        }, false);

        StartupCallback startup = new StartupCallback(this);
        startup.start(createStartupTasks(startup));
    }

    /**
     * The startup tasks; tasks that others start in turn (permissions, history sync, update
     * notices, restart and shutdown) are not listed.
     */
    public List<BaseTask> createStartupTasks(StartupCallback callback) {
        List<BaseTask> tasks = new ArrayList<>();
        tasks.add(new SplashTask(callback));
        tasks.add(new UpdateTask(callback, false));
        tasks.add(new ConnectionGroupsTask(callback));
        tasks.add(new ClientUpdateTask(callback));
        tasks.add(new ServiceInitTask(callback));
        tasks.add(new TicketEosBackendTask(callback));
        tasks.add(new CrashlyticsTask(callback, false));
        tasks.add(new AppStartResetTask(callback));
        tasks.add(new LocationHistoryMigrationTask(callback, true));
        tasks.add(new RssSyncTask(callback));
        tasks.add(new TutorialTask(callback, false));
        tasks.add(new EllaLixTask(callback));
        tasks.add(new WearSyncTask(callback));
        tasks.add(new MapPickerTask(callback));
        tasks.add(new MainThreadTask(callback));
        return tasks;
    }

    /**
     * The main stack: the one stored under "mainstack", else MAIN_STACK.
     */
    public String getMainKey() {
        String stored = ((app.storage.PrefsStorage) StorageFactory.getStorage("appstack")).prefs.getString("mainstack", null);
        return stored != null ? stored : AppConfig.sharedInstance.settings.getString("MAIN_STACK", "connection");
    }

    /**
     * The first page of a navigation key's stack, or null for a key without one.
     */
    @Nullable
    public abstract BaseFragment createRootPage(@NonNull String key);

    /**
     * Handles the launch intent: an action with a registered handler goes to it, any other to
     * handleIntent().
     */
    public boolean handleLaunchIntent() {
        Intent intent = getIntent();
        if (intent != null && intent.getAction() != null && intentHandlers.containsKey(intent.getAction())) {
            intentHandlers.get(intent.getAction()).handleIntent(intent);
            return true;
        }
        return intent != null && handleIntent();
    }

    public abstract boolean handleIntent();

    /**
     * Makes the key current without creating its first page; the menu shows when asked.
     */
    public void initScreen(String key, boolean showMenu) {
        currentKey = key;
        setMenuVisible(showMenu);
    }

    /**
     * Shows the top page of the current stack in the content area; called off the main thread
     * (a search's resolver), it is shown from the main thread.
     */
    public void showTopPage() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(this::showTopPage);
            return;
        }
        Stack<BaseFragment> stack = getPageStack(currentKey);
        // Taken before the restorer, which may already make the new top page the active one. The
        // restorer hands the pages the map screen; without one (no map shown) it has nothing to do.
        BaseFragment previous = activePage;
        if (mapScreen != null) {
            new PageStackRestorer(this, stack).run();
        }
        if (stack.isEmpty()) {
            return;
        }
        BaseFragment page = stack.peek();
        if (previous != null && previous != page) {
            previous.onHide();
        }
        activePage = page;
        // A page left and added again lost its retained state on removal: retained anew, a recreate keeps it.
        page.setRetainInstance(true);
        getSupportFragmentManager().beginTransaction().replace(R.id.haf_page_content, page, currentKey).commitAllowingStateLoss();
        setPageTitle(page.title, false);
        setBackEnabled(stack.size() > 1);
        onPageChanged(page);
    }

    @Override
    public void onBackPressed() {
        BaseFragment page = getCurrentPage();
        if (page != null && page.handleBackPress()) {
            return;
        }
        if (!handleBack(true)) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        BaseFragment page = getCurrentPage();
        return page != null ? page.populateMenu(this, menu) : super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home && getPageStack(currentKey).size() > 1) {
            onBackPressed();
            return true;
        }
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        BaseFragment page = getCurrentPage();
        return (page != null && page.onOptionsItemSelected(item)) || super.onOptionsItemSelected(item);
    }

    // ScreenHost

    @Override
    public ScreenMarker getScreenState() {
        return this;
    }

    @Override
    public ReviewActivityCallbacks getMapCallbacks() {
        return activePage;
    }

    @Override
    public AppCompatActivity getActivity() {
        return this;
    }

    @Override
    public android.content.Context getContext() {
        return this;
    }

    @Override
    public ConnectionStackNavigator getPageHost() {
        return this;
    }

    @Override
    public MapCallbacks getDialogHost() {
        return this;
    }

    @Override
    public Workspace getWorkspace() {
        return this;
    }

    @Override
    public ScreenState getResultHost() {
        return this;
    }

    /**
     * No banner shows above the pages here, so there is none to expand or collapse.
     */
    @Override
    public void setBannerExpanded(boolean expanded) {
    }

    // ConnectionStackNavigator

    @Override
    public void pushPage(BaseFragment fragmentPage, BaseFragment animSource, String key, int orientation, boolean smooth) {
        if (key != null) {
            currentKey = key;
        }
        getPageStack(currentKey).push(fragmentPage);
        showTopPage();
    }

    /**
     * Shows the page; a page already in the stack is gone back to, closing the pages above it. With
     * no page (a top-level screen's back), the main screen shows. A page shown as a dialog over
     * the stack (showPage) is left too.
     */
    @Override
    public void swapPages(BaseFragment tab, BaseFragment replaceFragment, int orientation) {
        for (Fragment shown : getSupportFragmentManager().getFragments()) {
            if (shown != tab && shown instanceof BaseFragment && ((BaseFragment) shown).getShowsDialog()) {
                ((BaseFragment) shown).dismissAllowingStateLoss();
            }
        }
        if (tab == null) {
            restoreKey(null);
            return;
        }
        Stack<BaseFragment> stack = getPageStack(currentKey);
        if (stack.contains(tab)) {
            while (stack.peek() != tab) {
                stack.pop();
            }
        } else {
            stack.push(tab);
        }
        showTopPage();
    }

    @Override
    public void removePage(BaseFragment page) {
        Stack<BaseFragment> stack = getPageStack(currentKey);
        boolean wasTop = !stack.isEmpty() && stack.peek() == page;
        stack.remove(page);
        if (wasTop) {
            showTopPage();
        }
    }

    @Override
    public void setPageTitle(String title, boolean b) {
        pageTitle = title;
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title != null ? title : getString(R.string.app_name));
        }
    }

    @Override
    public void setProgressVisible(boolean show) {
        ProgressBar progress = findViewById(R.id.haf_progress);
        progress.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public Stack<BaseFragment> getPageStack(String key) {
        Stack<BaseFragment> stack = pageStacks.get(key);
        if (stack == null) {
            stack = new Stack<>();
            pageStacks.put(key, stack);
        }
        return stack;
    }

    @Override
    public void restoreKey(String key) {
        currentKey = key != null ? key : getMainKey();
        Stack<BaseFragment> stack = getPageStack(currentKey);
        if (stack.isEmpty() && showStartScreen) {
            BaseFragment root = createRootPage(currentKey);
            if (root != null) {
                stack.push(root);
            }
        }
        showTopPage();
    }

    @Override
    public BaseFragment getCurrentPage() {
        Stack<BaseFragment> stack = getPageStack(currentKey);
        return stack.isEmpty() ? null : stack.peek();
    }

    @Override
    public String getCurrentKey() {
        return currentKey;
    }

    /**
     * Shows the page on top of the current stack; a page that builds its own dialog (a date or time
     * picker) shows as that dialog over the current page instead.
     */
    @Override
    public void showPage(BaseFragment fragment) {
        if (isDialogPage(fragment)) {
            fragment.show(getSupportFragmentManager(), null);
            return;
        }
        getPageStack(currentKey).push(fragment);
        showTopPage();
    }

    public static boolean isDialogPage(BaseFragment fragment) {
        try {
            return fragment.getClass().getMethod("createDialogWithToolbar", Bundle.class).getDeclaringClass() != BaseFragment.class;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    @Override
    public BaseFragment findPage(String key) {
        Stack<BaseFragment> stack = pageStacks.get(key);
        return stack == null || stack.isEmpty() ? null : stack.peek();
    }

    @Override
    public String getPageTitle() {
        return pageTitle;
    }

    @Override
    public void setBackEnabled(boolean allowed) {
        drawerToggle.setDrawerIndicatorEnabled(!allowed && showMenuButtons);
    }

    @Override
    public boolean canReplacePage(BaseFragment fragment, BaseFragment source, String key, int orientation) {
        return true;
    }

    @Override
    public void replacePage(BaseFragment fragment, BaseFragment source, String key, int orientation) {
        if (key == null) {
            // No key: in the current stack, back to the page when it is in it.
            swapPages(fragment, source, orientation);
            return;
        }
        currentKey = key;
        Stack<BaseFragment> stack = getPageStack(key);
        stack.clear();
        stack.push(fragment);
        showTopPage();
    }

    @Override
    public void setToolbarVisible(boolean visible) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (visible) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
        }
    }

    @Override
    public void setMenuVisible(boolean visible) {
        drawer.setDrawerLockMode(visible && showMenuButtons ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * The page shown before a page is opened or swapped in: the top of the current stack (its
     * callers open their pages from it). Pages don't animate here.
     */
    @Override
    public BaseFragment getPreviousPage(boolean ignoreAnimating) {
        Stack<BaseFragment> stack = getPageStack(currentKey);
        return stack.isEmpty() ? null : stack.peek();
    }

    // MapCallbacks

    @Override
    public boolean isMapVisible() {
        return mapScreen != null && mapScreen.isVisible();
    }

    @Override
    public void onMapReady() {
    }

    @Override
    public void onLocationChanged(MapHighlightParams mapRequestParams) {
    }

    @Override
    public boolean setMapEnabled(boolean allowed) {
        return mapScreen != null;
    }

    @Nullable
    @Override
    public BasicMapScreen getMapScreen() {
        return mapScreen;
    }

    @Override
    public void showItem(@NonNull AbstractHintLayer layer, boolean b) {
    }

    @Override
    public void onPageChanged(BaseFragment page) {
    }

    @Override
    public void centerOn(GeoPoint gp) {
    }

    /**
     * Goes back one page in the current stack; false when it holds only one.
     */
    @Override
    public boolean handleBack(boolean fromUser) {
        Stack<BaseFragment> stack = getPageStack(currentKey);
        if (stack.size() < 2) {
            return false;
        }
        stack.pop();
        showTopPage();
        return true;
    }

    @Override
    public void setMapScreen(@Nullable BasicMapScreen mapScreen) {
        this.mapScreen = mapScreen;
    }

    /**
     * Puts every layer of the map again, so each is drawn from its current data.
     */
    @Override
    public void refresh() {
        if (mapScreen == null) {
            return;
        }
        for (AbstractHintLayer layer : new java.util.ArrayList<>(mapScreen.mapData)) {
            mapScreen.removeMapData(layer);
            mapScreen.addMapData(layer);
        }
    }

    /**
     * Pushes the page onto the current stack and shows it.
     */
    @Override
    public void pushScreen(BaseFragment page) {
        pushPage(page, getCurrentPage(), currentKey, 7, true);
    }

    @Override
    public void setMapVisible(boolean visible) {
        View view = mapScreen != null ? mapScreen.getView() : null;
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
