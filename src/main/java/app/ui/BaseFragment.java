/*
 * A base screen built on DialogFragment that shows either as an embedded page or, after show is
 * called, as a dialog; on tablets that dialog gets its own toolbar, assembled in onStart. Menu
 * entries are kept as MenuItem2 objects in menuActions. populateMenu walks the childFragments tree
 * to turn them into real menu items, and clicks come back through onOptionsItemSelected, which
 * asks the children first. Work that needs a context waits in deferredActions until onAttach, and
 * work that needs a resumed view waits in pendingActions until onResume. Back presses from the
 * dialog key listener or from cancelling go to handleBackPress, which runs the navigation set by
 * the schedule methods.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.CallSuper;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import app.hci.task.AppUtils;
import app.connection.display.FragmentRegistry;
import app.hci.RequestParams;
import app.main.ActivityResultListener;
import app.main.AppConfig;
import app.main.BaseNavigationActivity;
import app.main.ConnectionStackNavigator;
import app.main.MapCallbacks;
import app.main.ReviewActivityCallbacks;
import app.main.ScreenHost;
import app.main.permission.PermissionRequester;
import app.main.permission.PermissionResultListener;
import app.settings.ContentScreen;
import app.tooltip.TooltipManager;
import app.trm.TrmManager;
import app.trm.TrmScreenState;
import app.tutorial.TutorialDialog;
import app.ui.navigation.BackClickListener;

import de.talnolor.app.menu.actions.ShowEmergencyMenuAction;
import de.talnolor.app.menu.actions.ShowMyTrainMenuAction;
import de.talnolor.app.menu.actions.ShowTripPlannerMenuAction;
import de.talnolor.app.menu.actions.SimpleMenuAction;
import de.talnolor.common.R;
import de.talnolor.maps.screen.BasicMapScreen;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Vector;

/**
 * Implements the review callbacks by adding and removing activity result listeners. Implements
 * PermissionRequester by forwarding requests to the framework and results to permissionListeners.
 */
public class BaseFragment extends DialogFragment implements ReviewActivityCallbacks, PermissionRequester {
    /**
     * The host of this screen.
     */
    @Deprecated
    public ScreenHost appContext;

    /**
     * onActivityResult iterates over a copy of this list, so a listener may remove itself while it
     * is being called.
     */
    public final List<ActivityResultListener> activityResultListeners = new ArrayList<>();
    /**
     * Each permission result goes to a copy of this list, so listeners can add or remove
     * themselves during the callback.
     */
    public final List<PermissionResultListener> permissionListeners = new ArrayList<>();
    /**
     * Filled by DeferredViewRunnable while the fragment is not resumed. onResume posts these
     * actions to the view and then clears the list, so they are dropped if there is no view at
     * that moment.
     */
    public List<Runnable> pendingActions = new ArrayList<>();
    /**
     * Run by handleBackPress in place of the default back handling. It is set by
     * scheduleNavigateTo and scheduleNavigateAndRun.
     */
    @Nullable
    public Runnable pendingNavigation = null;

    /**
     * True from applyResumedState in onResume until markNotResumed in onPause.
     * DeferredViewRunnable reads it to choose between posting an action now and queueing it.
     */
    public boolean resumed = false;

    /**
     * The configuration last reported by {@link #onConfigurationChanged(Configuration)}.
     */
    public Configuration configuration;

    /**
     * Read as the dialog or tablet toolbar title when the dialog is created, so it must be set
     * before onCreateDialog to appear there.
     */
    public String title;

    public boolean initialized = false;
    public RequestParams requestParams = null;
    /**
     * Whether the page holding this fragment is the selected page of its ViewPager. Outside a
     * pager it becomes true in onViewCreated, and every change is reported through
     * onPageSelectedChanged.
     */
    public boolean isCurrentPage = false;

    /**
     * Set by {@link #markMenuDirty()}; the default menu items are then added in {@link #onCreate(Bundle)}.
     */
    public boolean menuRebuildRequested = false;

    /**
     * The menu items that may be used in an Action bar
     */
    public Vector<MenuItem2> menuActions = new Vector<>();

    /**
     * Child fragments that take part in the options menu.
     *
     * @see #populateMenu(ScreenHost, Menu)
     */
    public List<BaseFragment> childFragments = new ArrayList<>();
    /**
     * Set by addChildFragment on the parent. A non-null value makes isTopLevel false and makes
     * addDefaultMenuItems return early.
     */
    public BaseFragment parentFragment;
    /**
     * Backs the getShowsDialog and setShowsDialog overrides, which do not call the superclass.
     * show sets it to true, after which onCreateView returns no view.
     */
    public boolean showsDialog = false;

    /**
     * Actions that needed a context before the fragment was attached. onAttach drains the queue in
     * insertion order.
     */
    public final Queue<Runnable> deferredActions = new LinkedList<>();

    /**
     * A non-zero value is applied as the action bar's up indicator on resume, and onDestroy resets
     * the indicator with 0.
     */
    @DrawableRes
    public int homeIndicatorRes = 0;

    /**
     * A non-zero value colours the status bar on resume, and onDestroy restores the default
     * colour.
     */
    @ColorRes
    public int statusBarColorRes = 0;

    /**
     * A non-null value becomes the action bar background on resume, and onDestroy puts back the
     * default toolbar drawable.
     */
    public Drawable toolbarBackground = null;

    /**
     * @see #getOrCreateTooltipHelper()
     */
    public TooltipManager tooltipHelper;
    /**
     * Created by createDialogWithToolbar. onStart builds the tablet dialog layout only when this
     * is set.
     */
    public Dialog dialog;
    /**
     * The tablet dialog toolbar. It is created in createDialogWithToolbar, moved into the dialog
     * container in onStart, and its menu is filled by populateMenu.
     */
    public View toolbar;

    /**
     * When set, setTitle2 passes every title up to it and applyStyle2 does nothing.
     */
    public BaseFragment outerFragment = null;

    /**
     * If this is called before attach, the lookup runs from onAttach, so title keeps its old value
     * until then. Calling requireContext directly before attach would throw.
     */
    public void setTitleRes(@StringRes int titleRes) {
        // the title is only set once a context is available
        runWhenContextReady(() -> setTitle2(requireContext().getString(titleRes)));
    }

    @NonNull
    @UiThread
    public ConnectionStackNavigator getNavigator() {
        // Throws instead of returning null, both when the fragment is detached and when the
        // activity does not implement ConnectionStackNavigator.
        FragmentActivity activity = this.getActivity();
        if (activity == null) {
            throw new IllegalStateException("fragment is not attached");
        } else if (!(activity instanceof ConnectionStackNavigator)) {
            throw new UnsupportedOperationException("the activity does not support view navigation");
        } else {
            return (ConnectionStackNavigator) activity;
        }
    }

    @NonNull
    @UiThread
    public MapCallbacks getMapNavigator() {
        // Makes the same two checks as getNavigator, but for MapCallbacks.
        FragmentActivity activity = this.getActivity();
        if (activity == null) {
            throw new IllegalStateException("fragment is not attached");
        }
        if (!(activity instanceof MapCallbacks)) {
            throw new UnsupportedOperationException("the activity does not support tablet maps");
        }
        return (MapCallbacks) activity;
    }

    /**
     * Initialize the fragment with the given host.
     *
     * @param appContext The host that this fragment will use
     */
    @Deprecated
    public BaseFragment(ScreenHost appContext) {
        // Runs the no-argument constructor first, so the retain-instance and options-menu settings
        // apply here too.
        this();
        if (appContext == null) {
            throw new IllegalArgumentException("TalnolorContext nicht definiert.");
        }
        this.appContext = appContext;
    }

    public BaseFragment() {
        // A retained instance outlives activity recreation, so fields such as menuActions,
        // appContext and the queued actions carry over configuration changes.
        setRetainInstance(true);
        // Without this the framework does not call this fragment's options menu callbacks.
        setHasOptionsMenu(true);
        // waits until the registry's lock is free
        synchronized (FragmentRegistry.getInstance()) {
        }
    }

    /**
     * Adds menu entries for this fragment and its children to menu. It returns true when this
     * fragment has actions of its own or any child reported a change. An entry whose item id is
     * already in the menu is skipped. Example: a child with action ids 5 and 7 adds both items on
     * the first call; a second call on the same menu finds both ids, adds nothing and still
     * returns true.
     */
    public boolean populateMenu(ScreenHost screenHost, Menu menu) {
        // On tablets a dialog fragment ignores the menu it was given. Without a Toolbar widget it
        // reports no change.
        if (AppUtils.isTablet && getShowsDialog()) {
            // in a tablet dialog the items go into the dialog's own toolbar
            if (toolbar == null || !(toolbar instanceof Toolbar)) {
                return false;
            }
            menu = ((Toolbar) toolbar).getMenu();
        }

        boolean hasChanged = false;
        if (!childFragments.isEmpty()) {
            for (BaseFragment childFragment : childFragments) {
                // every child is asked, the result is true if any child returned true
                hasChanged = childFragment.populateMenu(screenHost, menu) || hasChanged;
            }
        } else if (this.isTopLevel()) {
            menu.clear();
        }

        // With no actions of its own, the result only says whether a child changed something.
        if (menuActions.isEmpty()) {
            return hasChanged;
        }

        for (int i = 0; i < menuActions.size(); i++) {
            MenuItem2 action = menuActions.elementAt(i);
            boolean existsAlready = false;
            // A linear scan by item id. When two fragments use the same id, the item added first
            // wins.
            for (int j = 0; j < menu.size(); j++) {
                if (action.getItemId() == menu.getItem(j).getItemId()) {
                    existsAlready = true;
                    break;
                }
            }
            if (!existsAlready) {
                final MenuItem2 action2 = action;
                MenuItem item;
                // A title resource takes precedence over plain title text, with 0 meaning no
                // resource. The action's priority is passed as the menu order, so lower values
                // sort earlier.
                if (action.getTitleResId() != 0) {
                    item = menu.add(Menu.NONE, action.getItemId(), action.getPriority(), action.getTitleResId());
                } else {
                    item = menu.add(Menu.NONE, action.getItemId(), action.getPriority(), action.getTitle());
                }
                item.setIcon(action.getIconResId());
                item.setVisible(action.isVisible());

                // Items that are not shown as actions go to the overflow menu.
                item.setShowAsAction(action.getShowAsActionIfRoom() ? MenuItem.SHOW_AS_ACTION_IF_ROOM : MenuItem.SHOW_AS_ACTION_NEVER);
                item.setEnabled(action.isEnabled());

                // Lets the action push later enabled or visible changes onto this item. A later
                // call that adds the item again replaces the callback.
                action.updateCallback = () -> {
                    item.setEnabled(action2.isEnabled());
                    item.setVisible(action2.isVisible());
                };
            }
        }
        // Returns true whenever this fragment has actions, even if every item was already present.
        return true;
    }

    public boolean isMapOverlay() {
        return false;
    }

    public void markNotResumed() {
        resumed = false;
    }

    /**
     * Called when the page is shown again as the top of its stack.
     */
    public void onShow() {
    }

    /**
     * Called when another page takes this page's place on screen.
     */
    public void onHide() {
    }

    /**
     * Applies the fragment's action bar and status bar styling on each resume, then waits for one
     * layout pass to move any tooltips.
     */
    public void applyResumedState() {
        resumed = true;

        if (homeIndicatorRes != 0) {
            // Posted to the main looper instead of run directly, so the indicator is set after the
            // current message finishes.
            new Handler(Looper.getMainLooper()).post(new HomeIndicatorUpdater(this, homeIndicatorRes));
        }
        if (statusBarColorRes != 0) {
            setStatusBarColor(statusBarColorRes);
        }
        if (toolbarBackground != null) {
            AppUtils.runOnUiThread(new ToolbarBackgroundUpdater(this, toolbarBackground));
        }

        // reposition the tooltips once the view has been laid out
        final View view = this.getView();
        if (view == null) {
            return;
        }
        // The listener removes itself after the first layout, so tooltips are repositioned once
        // per resume.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (tooltipHelper != null) {
                    tooltipHelper.reposition();
                }
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a BaseNavigationActivity replaces appContext. Any other host keeps the value passed
        // to the deprecated constructor.
        if (context instanceof BaseNavigationActivity) {
            appContext = (ScreenHost) context;
        }
        // run the actions that were waiting for a context
        while (true) {
            Runnable runnable = deferredActions.poll();
            if (runnable == null) {
                return;
            }
            runnable.run();
        }
    }

    @Override
    public void setShowsDialog(boolean show) {
        this.showsDialog = show;
    }

    @Override
    public boolean getShowsDialog() {
        return showsDialog;
    }

    /**
     * Creates the helper at most once, and only when the TOOLTIPS_ENABLED setting is true and an
     * activity is attached. Otherwise it returns the existing helper, which may be null.
     */
    @Nullable
    public TooltipManager getOrCreateTooltipHelper() {
        Activity activity = this.getActivity();
        if (AppConfig.sharedInstance.settings.getBoolean("TOOLTIPS_ENABLED", false) && activity != null && tooltipHelper == null) {
            tooltipHelper = new TooltipManager(activity.getWindow());
        }
        return tooltipHelper;
    }

    /**
     * reset content view
     */
    @CallSuper
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the content view from its old parent, so a subclass that returns the same view
        // every time can attach it again when the view is recreated.
        if (createContentView() != null && createContentView().getParent() != null) {
            ((ViewGroup) createContentView().getParent()).removeView(createContentView());
        }
        // Removes the listener added in onViewCreated, so the pager stops calling into a fragment
        // whose view is gone.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        this.configuration = newConfig;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds here the default menu items that markMenuDirty requested before the fragment was
        // added.
        if (menuRebuildRequested) {
            addDefaultMenuItems();
        }

        // Shows this fragment's TrmScreenState, if it defines one.
        applyStyle2();
    }

    @Override
    @NonNull
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = createDialogWithToolbar(savedInstanceState);
        dialog.setOnKeyListener(((dialog1, keyCode, event) -> {
            // Only the key release counts, so one back press is handled once. Other keys return
            // false and get the dialog's default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                return this.handleBackPress();
            }
            return false;
        }));

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // In dialog mode this method supplies no view.
        if (getShowsDialog()) {
            return null;
        }
        return createContentView();
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // Cancelling the dialog, such as by touching outside it, is treated like a back press.
        super.onCancel(dialogInterface);
        handleBackPress();
    }

    @Override
    public void onDestroy() {
        // Undoes each piece of styling from applyResumedState, but only the pieces this fragment
        // set.
        super.onDestroy();

        if (homeIndicatorRes != 0) {
            new Handler(Looper.getMainLooper()).post(new HomeIndicatorUpdater(this, 0));
        }
        if (statusBarColorRes != 0) {
            setStatusBarColor(0);
        }
        if (toolbarBackground != null) {
            AppUtils.runOnUiThread(new ToolbarBackgroundUpdater(this, null));
        }

        FragmentActivity activity2 = this.getActivity();
        if (activity2 != null) {
            // Hides on the UI thread the TRM containers that applyStyle2 showed.
            TrmScreenState trmScreenState = this.getTrmScreenState();
            if (trmScreenState != null) {
                AppUtils.runOnUiThread(() -> {
                    TrmManager.hideContainers(activity2, trmScreenState);
                });
            }
        }
    }

    /**
     * Creates the dialog and the title.
     * You can override this method if you want to override the default dialog that is created.
     */
    public Dialog createDialogWithToolbar(Bundle savedInstanceState) {
        // Stored so that onStart can later set the dialog's content layout.
        this.dialog = super.onCreateDialog(savedInstanceState);
        // Phones use the dialog's standard title. Tablets use an inflated toolbar whose navigation
        // button acts as back.
        if (!AppUtils.isTablet) {
            this.dialog.setTitle(title);
        } else {
            Context context = getContext();
            View.OnClickListener backListener = new BackClickListener(this);
            Toolbar toolbar = (Toolbar) LayoutInflater.from(context).inflate(de.talnolor.android.R.layout.haf_app_toolbar, null);
            toolbar.setNavigationContentDescription(de.talnolor.android.R.string.haf_back);
            toolbar.setNavigationOnClickListener(backListener);
            List<View> viewStack = new ArrayList<>();

            toolbar.setTitle(title);

            for (View view : viewStack) {
                toolbar.addView(view);
            }
            this.toolbar = toolbar;
            // Removes the standard title bar so only the custom toolbar shows. Window features
            // must be requested before content is set.
            this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        return this.dialog;
    }

    /**
     * On phones every fragment without a parentFragment is top-level. On tablets it must also be
     * shown as a dialog.
     */
    public boolean isTopLevel() {
        return (!AppUtils.isTablet || this.getShowsDialog()) && parentFragment == null;
    }

    /**
     * Returns true when the press was consumed. On tablets, outside the page keyed dashboard, the
     * dialog host gets the first chance. Otherwise pendingNavigation runs if it is set; if not,
     * the press is left to the caller.
     */
    public boolean handleBackPress() {
        if (AppUtils.isTablet && appContext != null && !"dashboard".equals(appContext.getPageHost().getCurrentKey())) {
            // tablet specifics
            if (appContext.getDialogHost().handleBack(true)) {
                return true;
            }
        }

        // actual navigation
        if (this.pendingNavigation == null) {
            return false;
        } else {
            this.pendingNavigation.run();
            return true;
        }
    }

    @Override
    @CallSuper
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // inside a ViewPager, track whether the page holding this fragment is the selected one
        viewPager = findViewPager(view);
        // Both lookups walk up the view parents, so a fragment nested deep inside a pager page is
        // found too.
        if (viewPager != null) {
            final View pagerChild = findPagerChild(view);
            // With no page view to compare there is nothing to track, and isCurrentPage keeps its
            // value.
            if (pagerChild == null) {
                return;
            }

            // Takes the initial state from the pager's current item, and the listener then updates
            // it on every page change. The adapter is cast to FragmentPagerAdapter.
            updatePageState(viewPager.getCurrentItem(), pagerChild, (FragmentPagerAdapter) viewPager.getAdapter());
            pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    updatePageState(position, pagerChild, (FragmentPagerAdapter) viewPager.getAdapter());
                }
            };
            viewPager.addOnPageChangeListener(pageChangeListener);
        } else if (true != isCurrentPage) {
            isCurrentPage = true;
            onPageSelectedChanged(true);
        }
    }

    /**
     * Kept so that onDestroyView can remove it from viewPager.
     */
    public ViewPager.SimpleOnPageChangeListener pageChangeListener;

    public ViewPager viewPager;

    public boolean hasMapScreenAction(BasicMapScreen basicMapScreen) {
        return false;
    }

    public void onMapScreenShown(BasicMapScreen basicMapScreen) {
    }

    /**
     * Called when the map screen this page put its data on is taken away.
     */
    public void onMapDetached(BasicMapScreen screen) {
    }

    /**
     * Back pressed while the page's map is shown; true when the page took it.
     */
    public boolean onMapBackPressed(BasicMapScreen screen) {
        return false;
    }

    /**
     * Called when the selection state of the page holding this fragment changes.
     */
    public void onPageSelectedChanged(boolean isSelected) {
        // code to override
    }

    public boolean isTitleEnabled() {
        return false;
    }

    public boolean isBackEnabled() {
        return true;
    }

    /**
     * Returns the view whose parent is a ViewPager, which is the page holding this fragment. This
     * may be the view itself, or null when there is no pager above it.
     */
    public final View findPagerChild(View view) {
        final ViewParent parent = view.getParent();
        if (parent instanceof ViewPager) {
            return view;
        } else if (parent instanceof View) {
            return findPagerChild((View) parent);
        } else {
            return null;
        }
    }

    /**
     * Returns the nearest ViewPager above the view, or null once the parent chain leaves the view
     * tree.
     */
    public final ViewPager findViewPager(View view) {
        final ViewParent parent = view.getParent();
        if (parent instanceof ViewPager) {
            return (ViewPager) parent;
        } else if (parent instanceof View) {
            return findViewPager((View) parent);
        } else {
            return null;
        }
    }

    public final void updatePageState(int position, View pagerChild, FragmentPagerAdapter adapter) {
        if (adapter == null || pagerChild == null) {
            return;
        }
        // The page counts as selected when its view is the view of the adapter's fragment at that
        // position, the one the adapter tagged with the pager id and that item's id. Listeners
        // fire only on a change.
        Fragment page = this;
        // Climbs the fragment parents to the fragment whose root view is the page view, since that
        // fragment carries the adapter's tag.
        while (page != null && page.getView() != pagerChild) {
            page = page.getParentFragment();
        }
        // Example: pager id 42 and item id 3 give the tag android:switcher:42:3.
        final boolean isSelected = viewPager != null && page != null && ("android:switcher:" + viewPager.getId() + ":" + adapter.getItemId(position)).equals(page.getTag());
        if (isSelected != this.isCurrentPage) {
            this.isCurrentPage = isSelected;
            this.onPageSelectedChanged(this.isCurrentPage);
        }
    }

    /**
     * If the fragment is already added, the items are added now. The flag stays true either way,
     * so onCreate adds them as well whenever it runs later.
     */
    public void markMenuDirty() {
        this.menuRebuildRequested = true;
        if (this.isAdded()) {
            addDefaultMenuItems();
        }
    }

    /**
     * Adds all default menu items to {@link #menuActions}.
     * This runs in {@link #onCreate(Bundle)} or right away, once {@link #markMenuDirty()} was called.
     */
    public final void addDefaultMenuItems() {
        // Checks both the custom parent link and the framework's parent fragment.
        if (this.parentFragment != null || this.getParentFragment() != null) {
            // only the outermost fragment adds the default items
            return;
        }

        boolean showCommand = AppConfig.sharedInstance.settings.getBoolean("SHOW_MY_TRAIN_TOGGLE_COMMAND", false);
        if (showCommand) {
            // Content screens get the trip planner action and other screens the my-train action.
            // getNavigator is passed as a method reference, so it is only called when the action
            // uses it.
            MenuItem2 actionItem = this instanceof ContentScreen ? new ShowTripPlannerMenuAction(this::getNavigator) : new ShowMyTrainMenuAction(this::getNavigator);
            this.addMenuAction(actionItem);
        }
        boolean tutorialEnabled = AppConfig.sharedInstance.settings.getBoolean("TUTORIAL_ENABLED", false);
        // REMOVE_TUTORIAL_FROM_MENU defaults to true, so the tutorial entry appears only when
        // tutorials are enabled and that setting is explicitly false.
        boolean addTutorialToMenu = tutorialEnabled && !AppConfig.sharedInstance.settings.getBoolean("REMOVE_TUTORIAL_FROM_MENU", true);
        if (addTutorialToMenu) {
            this.addMenuItem(R.string.haf_nav_title_tutorial, 15, () -> new TutorialDialog(getContext()).show())
                    .setShowAsActionIfRoom(false);
        }
        if (AppConfig.sharedInstance.settings.getBoolean("EMERGENCY_IN_MENU", false)) {
            this.addMenuAction(new ShowEmergencyMenuAction(this::getContext));
        }
    }

    /**
     * Adds an actionItem to the fragment.
     * If it already exists, it is replaced.
     *
     * @param actionItem The action to add
     */
    public MenuItem2 addMenuAction(@NonNull MenuItem2 actionItem) {
        // indexOf compares with equals, so an equal action replaces the stored one in place and
        // keeps its position.
        int itemIndex = menuActions.indexOf(actionItem);
        if (itemIndex >= 0) {
            // replace the existing item
            menuActions.set(itemIndex, actionItem);
        } else {
            menuActions.add(actionItem);
        }
        // Asks for a menu rebuild, so the change shows up the next time the menu is built.
        this.invalidateMenu();
        return actionItem;
    }

    /**
     * Removes all of this fragment's menu actions and rebuilds the menu.
     */
    public void clearMenuActions() {
        menuActions.clear();
        this.invalidateMenu();
    }

    /**
     * Invalidates the activity's options menu on the ui thread.
     */
    public final void invalidateMenu() {
        // Safe to call from any thread, and it does nothing while detached.
        AppUtils.runOnUiThread(() -> {
            FragmentActivity activity = this.getActivity();
            if (activity != null) {
                activity.invalidateOptionsMenu();
            }

        });
    }

    public SimpleMenuAction addMenuItem(@StringRes int titleResId, int priority, @NonNull Runnable runnable) {
        // An icon resource of 0 means the item has no icon.
        return addMenuItemWithIcon(titleResId, 0, priority, runnable);
    }

    public SimpleMenuAction addMenuItemWithIcon(@StringRes int titleResId, @DrawableRes int iconResId, int priority, @NonNull Runnable runnable) {
        SimpleMenuAction menuItem = new SimpleMenuAction(runnable, titleResId);
        menuItem.setTitleResId(titleResId);
        menuItem.setIconResId(iconResId);
        menuItem.setPriority(priority);
        addMenuAction(menuItem);
        return menuItem;
    }

    /**
     * Add a new (child) fragment to this fragment that will take part in the options menu.
     *
     * @param childFragment the fragment to add
     */
    @MainThread
    public void addChildFragment(BaseFragment childFragment) {
        // The link goes both ways: the child's parentFragment makes it non-top-level and
        // suppresses its default menu items. Adding the same child twice puts it in the list
        // twice.
        this.childFragments.add(childFragment);
        childFragment.parentFragment = this;
    }

    /**
     * Remove the given (child) fragment from this fragment.
     *
     * @param childFragment the fragment to remove
     */
    @MainThread
    public void removeChildFragment(BaseFragment childFragment) {
        // Removes only the first occurrence and clears the child's back link.
        this.childFragments.remove(childFragment);
        childFragment.parentFragment = null;
    }

    public void navigateTo(BaseFragment target) {
        this.getNavigator().swapPages(target, null, 9);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void addPermissionListener(PermissionResultListener listener) {
        permissionListeners.add(listener);
    }

    @Override
    public void removePermissionListener(PermissionResultListener listener) {
        permissionListeners.remove(listener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Iterates over a copy, so listeners may unregister themselves inside the callback.
        for (PermissionResultListener listener : new ArrayList<>(permissionListeners)) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void askPermissions(@NonNull String[] permissionNames, int requestCode) {
        // The answer arrives through onRequestPermissionsResult, which forwards it to
        // permissionListeners.
        this.requestPermissions(permissionNames, requestCode);
    }

    @Override
    public void onResume() {
        super.onResume();
        applyResumedState();
        // Actions queued while paused are posted to the view's message queue. Without a view they
        // are dropped by the clear below.
        for (Runnable action : pendingActions) {
            if (this.getView() != null) {
                this.getView().post(action);
            }
        }
        pendingActions.clear();
    }

    @Override
    public void onPause() {
        super.onPause();
        markNotResumed();
        // May create the helper here if tooltips are enabled. The tooltip and its queue are
        // cleared only while one is showing.
        TooltipManager tipManager = this.getOrCreateTooltipHelper();
        if (tipManager != null && tipManager.currentTooltip != null) {
            tipManager.clear();
            tipManager.queue.clear();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<ActivityResultListener> listenerList = new ArrayList<>(activityResultListeners);
        for (ActivityResultListener listener : listenerList) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onReviewSubmitted(ActivityResultListener listener) {
        // Registers the listener for activity results, and onReviewCancelled removes it again.
        activityResultListeners.add(listener);
    }

    @Override
    public void onReviewCancelled(ActivityResultListener listener) {
        activityResultListeners.remove(listener);
    }

    @Deprecated
    public View createContentView() {
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Everything after this line builds only the tablet dialog layout: toolbar on top, content
        // below.
        if (!AppUtils.isTablet || dialog == null) {
            return;
        }

        ViewGroup dialogView = (ViewGroup) dialog.getLayoutInflater().inflate(de.talnolor.android.R.layout.haf_dialog_title_content_container, null);

        if (toolbar instanceof Toolbar) {
            Toolbar toolbarWidget = (Toolbar) toolbar;

            // inflate a menu so that we can supply an OnMenuItemClickListener
            toolbarWidget.inflateMenu(de.talnolor.android.R.menu.haf_empty);

            // clicks on the toolbar's items are forwarded to onOptionsItemSelected
            toolbarWidget.setOnMenuItemClickListener(new MenuItemClickForwarder(this));

            // Rebuilds the menu so the toolbar receives this fragment's items.
            this.invalidateMenu();
        }

        /*
         * Add the dialog's toolbar and content to the container. Use
         * removeView to make sure they don't already have a parent
         */
        if (toolbar != null) {
            if (toolbar.getParent() != null) {
                ((ViewGroup) toolbar.getParent()).removeView(toolbar);
            }

            dialogView.addView(toolbar);
        }

        View contentView = this.getView();
        if (contentView != null) {
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            // The minimum width comes from resources, so the tablet dialog content is never
            // narrower than that dimension.
            int minimumWidth = getContext().getResources()
                    .getDimensionPixelSize(R.dimen.haf_tablet_dialog_min_width);
            contentView.setMinimumWidth(minimumWidth);
            dialogView.addView(contentView);
        }

        // Replaces the dialog's content with the assembled container.
        dialog.setContentView(dialogView);
    }

    /**
     * Children get the item first, and the first child that handles it ends the search. Otherwise
     * the action with the same item id runs, after showing its tooltip if it has a key and
     * tooltips are enabled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // offer the item to the child fragments first
        for (BaseFragment childFragment : childFragments) {
            if (childFragment.onOptionsItemSelected(item)) {
                return true;
            }
        }

        for (int i = 0; i < menuActions.size(); i++) {
            MenuItem2 action = menuActions.elementAt(i);
            if (action.getItemId() == item.getItemId()) {
                if (action.getTooltipKey() != null) {
                    TooltipManager manager = getOrCreateTooltipHelper();
                    if (manager != null) {
                        manager.show(action.getTooltipKey());
                    }
                }
                action.execute();
                return true;
            }
        }
        return false;
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        this.showsDialog = true;
        transaction.disallowAddToBackStack();
        transaction.add(this, "");
        return transaction.commitAllowingStateLoss();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Both show variants go through the transaction version.
        this.show(manager.beginTransaction(), tag);
    }

    /**
     * Subclasses return a state here to have it shown by applyStyle2 and hidden in onDestroy.
     */
    @Nullable
    public TrmScreenState getTrmScreenState() {
        return null;
    }

    public final void applyStyle2() {
        if (this.outerFragment != null) {
            // don't apply outer fragment changes
            return;
        }
        FragmentActivity activity = this.getActivity();
        // Does nothing without an activity.
        if (activity == null) {
            return;
        }

        TrmScreenState trmScreenState = this.getTrmScreenState();
        if (trmScreenState != null) {
            AppUtils.runOnUiThread(() -> {
                TrmManager.showScreen(activity, trmScreenState);
            });
        }
    }

    /**
     * Uses the activity from appContext rather than getActivity, so appContext must be set. A
     * colour id of 0 selects the default status bar colour.
     */
    public final void setStatusBarColor(@ColorRes int colorResourceId) {
        Window window = appContext.getActivity().getWindow();
        // The window must draw the system bar backgrounds for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // finally change the color
        int color = colorResourceId != 0 ? colorResourceId : de.talnolor.style.R.color.haf_statusbar_background;
        window.setStatusBarColor(ContextCompat.getColor(getContext(), color));
    }

    /**
     * Returns the context of the fragment or, if it is not attached,
     * the context of {@link #appContext}.
     *
     * @return the context, or null if neither is available
     */
    @Override
    public Context getContext() {
        final Context context = super.getContext();
        if (context != null) {
            return context;
        }
        return this.appContext != null ? this.appContext.getContext() : null;
    }

    /**
     * Runs the given action right away if the fragment has a context,
     * otherwise as soon as it is attached.
     *
     * @param runnable the action to run
     */
    public void runWhenContextReady(@NonNull Runnable runnable) {
        // Uses super.getContext so the appContext fallback in getContext does not count as ready.
        if (super.getContext() == null) {
            deferredActions.add(runnable);
        } else {
            runnable.run();
        }
    }

    public final void scheduleNavigateTo(@Nullable BaseFragment target) {
        // Replaces any earlier scheduled navigation. It runs on the next back press that reaches
        // handleBackPress.
        this.pendingNavigation = () -> this.navigateTo(target);
    }

    public final void scheduleNavigateAndRun(@Nullable BaseFragment target, @NonNull Runnable runnable) {
        // Like scheduleNavigateTo, but the runnable runs first when back is pressed.
        this.pendingNavigation = () -> this.runAndNavigateTo(runnable, target);
    }

    public void runAndNavigateTo(Runnable runnable, BaseFragment fragment) {
        // The runnable finishes before the pages are swapped.
        runnable.run();
        this.getNavigator().swapPages(fragment, null, 9);
    }

    /**
     * Sets the title and passes it on to the outer fragment, if there is one.
     */
    public void setTitle2(String title) {
        // Passed up recursively, so every fragment in the outer chain ends up with the same title.
        this.title = title;
        BaseFragment outer = outerFragment;
        if (outer != null) {
            outer.setTitle2(title);
        }
    }

}
