/*
 * Hosts the navigation screen for one connection. onCreateView builds a pager whose pages come
 * from KidsNavigatePagerAdapter, fed by a StopItemBuilder over the session's current connection,
 * and binds the header to the view model's headerText. Between onStart and onStop, a Timer
 * refreshes all pages once a minute, aligned to full minutes, by posting adapter.updateAll to the
 * UI thread. A page change listener records the selected page and, once scrolling is idle, shows
 * that step's targeted tooltip and wires its buttons to expand the stops or open the alternatives
 * dialog. onResume replays those callbacks after the next layout, because the pager does not fire
 * them when the page stays the same.
 */
package app.kids.navigate;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.main.AppConfig;
import app.data.model.Connection;
import app.data.model.DateTime;
import app.data.model.Trip;
import app.connection.request.OverviewDataSource;
import app.connection.request.OverviewListener;
import app.connection.sections.StopItemBuilder;
import kids.navigate.step.BaseStepItem;
import app.tooltip.TooltipManager;
import app.tooltip.TooltipMode;
import app.ui.BaseFragment;
import app.ui.LiveDataFragment;
import app.hci.task.AppUtils;
import app.connection.display.ViewUtils;

import de.talnolor.common.R;
import de.talnolor.ui.view.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Kids-App navigation screen: shows the steps of a connection as swipeable pages.
 */
public class KidsNavigateFragment extends LiveDataFragment {

    /**
     * The navigation back to original is stored here and not run. The map menu item is added only
     * when CALROTRO_MAP_ENABLED is true, and it defaults to false.
     */
    public KidsNavigateFragment(BaseFragment original, OverviewDataSource session, OverviewListener navigator) {
        // session supplies the connection that openMap and onCreateView read; navigator opens the
        // mobility map.
        this.session = session;
        this.navigator = navigator;
        pendingNavigation = () -> navigateTo(original);
        markMenuDirty();

        if (AppConfig.sharedInstance.settings.getBoolean("CALROTRO_MAP_ENABLED", false)) {
            addMenuItemWithIcon(R.string.haf_action_kids_mobility_map,
                    de.talnolor.android.R.drawable.haf_action_mobility_map, 0,
                    () -> openMap(session, navigator));
        }
    }

    public void openMap(OverviewDataSource session, OverviewListener navigator) {
        // Reads the connection at call time, so the map gets whatever the view model holds when
        // the menu item is tapped; with no connection yet, the tap does nothing.
        Connection connection = session.getViewModel().connection.getValue();
        if (connection == null) {
            return;
        }
        navigator.showMobilityMap(this, connection, title);
    }

    public class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            // Removes itself first so it runs only once per registration; onResume adds a new
            // instance each time, and without this the listeners would pile up and fire on every
            // layout.
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            if (pager != null) {
                // Posting defers the replay until after the current layout pass, when pages are
                // measured and tagged views can be found.
                pager.post(() -> {
                    // call page selected / state changed manually as they are not called if the page is the same
                    if (pageListener != null) {
                        // Order matters: onPageSelected sets selectedPosition, which must be
                        // non-negative before onPageScrollStateChanged shows any tooltip.
                        pageListener.onPageSelected(pager.getCurrentItem());
                        pageListener.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
                    }
                });
            }
        }
    }

    /**
     * To update the times of all connection segments we use a Timer which is called every 60
     * seconds.
     */
    public Timer timer;

    public OverviewDataSource session;

    public OverviewListener navigator;

    /**
     * Null until onCreateView; LayoutListener and findTooltipView check for that.
     */
    public ViewPager pager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle2(getContext().getResources().getString(R.string.haf_kids_navigate_screen_title));
        rootView = inflater.inflate(de.talnolor.android.R.layout.haf_screen_kids_app_navigate, container, false);

        pager = rootView.findViewById(R.id.navigation_swipe);

        CirclePageIndicator pageIndicator = rootView.findViewById(R.id.navigation_page_indicator);
        header = rootView.findViewById(R.id.calrotro_navigate_text_tmt_header);

        // StopItemBuilder needs the connection, so a missing one fails here rather than producing
        // an empty pager.
        if (session.getViewModel().connection.getValue() == null) {
            throw new IllegalStateException("connection must not be null");
        }
        StopItemBuilder stopItemBuilder =
                new StopItemBuilder(getContext(), session.getViewModel().connection.getValue());

        /* Set view pager adapter which will fill the view pager with stepitems */
        adapter = new KidsNavigatePagerAdapter(this, stopItemBuilder);
        pager.setAdapter(adapter);

        /* Set indicator dots for the view pager */
        pageIndicator.setViewPager(pager);

        alternativesListener = new AlternativesDialogListener();
        // Giving the adapter this callback lets its pages open the alternatives dialog, the same
        // path the alternatives tooltip uses.
        adapter.callback = alternativesListener;

        pageListener = new PageChangeListener();
        pager.addOnPageChangeListener(pageListener);

        // The header follows headerText, so a new connection in the view model updates it.
        bindTextLiveData(header, session.getViewModel().headerText);

        return rootView;
    }

    public TextView header;

    public View rootView;

    @Override
    public void onResume() {
        super.onResume();
        // because the pager is an adapter view, we cannot call the state changed/page selected right away,
        // we instead have to wait for a layout where everything is measured, thus using this.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener());
    }

    @Override
    public void onStart() {
        super.onStart();
        // A fresh Timer on each start, because a java.util.Timer cannot schedule again once onStop
        // has cancelled it.
        timer = new Timer();
        RefreshTask refreshTask = new RefreshTask();
        final DateTime now = new DateTime();
        final DateTime nowBuffed = new DateTime();
        nowBuffed.set(Calendar.MILLISECOND, 0);
        nowBuffed.set(Calendar.SECOND, 0);
        /* Add 1 minute to get the next full minute */
        nowBuffed.set(Calendar.MINUTE, 1 + nowBuffed.get(Calendar.MINUTE));
        // Delay until the next full minute, e.g. now 10:15:42.300 gives a target of 10:16:00.000
        // and startIn 17700 ms; after that, the task repeats at 60000 ms intervals.
        long startIn = nowBuffed.getMillis() - now.getMillis();
        long interval = 60 * 1000;
        timer.schedule(refreshTask, startIn, interval);
        // Updates at once so the pages are current before the first tick, which can be up to a
        // minute away.
        adapter.updateAll();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops further ticks while the screen is not started; onStart schedules a new timer.
        timer.cancel();
        timer = null;
    }

    public ViewPager.OnPageChangeListener pageListener;


    /**
     * Shows the step related alternative connections
     */
    public AlternativesDialogListener alternativesListener;

    public class RefreshTask extends TimerTask {
        @Override
        public void run() {
            // A TimerTask runs on the Timer's background thread, so the update is posted to the UI
            // thread, where it is skipped if the fragment is detached or has no adapter.
            AppUtils.runOnUiThread(() -> {
                if (!isDetached() && adapter != null) {
                    adapter.updateAll();
                }
            });
        }
    }

    public KidsNavigatePagerAdapter adapter = null;

    /**
     * Shows the tooltips of the selected step once the pager is idle.
     */
    public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

        /**
         * -1 means no state or page has been seen yet; tooltips wait until both are set.
         */
        public int scrollState = -1;
        public int selectedPosition = -1;

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
            synchronized (this) {
                // here we show tooltips if there are some
                TooltipManager tooltipManager = getOrCreateTooltipHelper();
                // Tooltips are shown only when a page is selected and the pager is idle, so none
                // appear mid-swipe.
                if (tooltipManager != null && selectedPosition >= 0 && scrollState == ViewPager.SCROLL_STATE_IDLE) {
                    // The step item of the selected page supplies the key that names both the
                    // tooltip and the tagged view it targets.
                    BaseStepItem stepItem = adapter.prepareItem(selectedPosition);
                    String tooltipKey = stepItem.tooltipKey;
                    if (tooltipKey != null) {
                        // The section is the part of the key before the first '@', e.g. key 'a@b'
                        // gives section 'a'; it decides which button wiring applies below.
                        String section = tooltipKey.substring(0, tooltipKey.indexOf("@"));

                        // A tooltip still showing from the previous page is dropped, together with
                        // any queued ones, so it does not linger over the new page.
                        if (tooltipManager.currentTooltip != null) {
                            tooltipManager.clear();
                            tooltipManager.queue.clear();
                        }

                        tooltipManager.show(section, TooltipMode.TARGETED, null, 0, tooltipKey, 0);
                        tooltipManager.reposition();

                        // For the stops tooltip, tapping the indicator or the summary inside the
                        // targeted view hides the tooltip and toggles the step's stop list.
                        if (section.equals(getString(de.talnolor.android.R.string.haf_tooltip_navigate_stops_key))) {
                            View tooltipView = findTooltipView(tooltipKey);
                            if (tooltipView != null) {
                                View.OnClickListener onClickListener = v -> {
                                    TooltipManager tm = getOrCreateTooltipHelper();
                                    if (tm != null) {
                                        tm.hide(section);
                                    }
                                    stepItem.toggleExpanded();
                                };
                                View indicator = tooltipView.findViewById(R.id.kids_navigate_expand_indicator);
                                View summary = tooltipView.findViewById(R.id.kids_navigate_stops_button);
                                if (indicator != null) {
                                    indicator.setOnClickListener(onClickListener);
                                }
                                if (summary != null) {
                                    summary.setOnClickListener(onClickListener);
                                }
                            }
                        } else if (section.equals(getString(de.talnolor.android.R.string.haf_tooltip_navigate_alternatives_key))) {
                            // For the alternatives tooltip, tapping either badge text inside the
                            // targeted view hides the tooltip and opens the alternatives dialog
                            // for this step.
                            View tooltipView = findTooltipView(tooltipKey);
                            if (tooltipView != null) {
                                View.OnClickListener onClickListener = v -> {
                                    TooltipManager tm = getOrCreateTooltipHelper();
                                    if (tm != null) {
                                        tm.hide(section);
                                    }
                                    alternativesListener.showAlternatives(stepItem);
                                };
                                View circleIndicator = tooltipView.findViewById(R.id.kids_navigate_alternatives_text);
                                View triangleIndicator = tooltipView.findViewById(de.talnolor.android.R.id.signet_text);
                                if (circleIndicator != null) {
                                    circleIndicator.setOnClickListener(onClickListener);
                                }
                                if (triangleIndicator != null) {
                                    triangleIndicator.setOnClickListener(onClickListener);
                                }
                            }
                        }
                    } else {
                        // A page without a tooltip key clears whatever tooltip an earlier page
                        // left showing.
                        tooltipManager.clear();
                    }
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Only records the position; the tooltip follows once the scroll state turns idle.
            selectedPosition = position;
        }

        @Nullable
        public final View findTooltipView(@Nullable String tooltipKey) {
            // Returns the first view tagged with the key that has any part visible on screen.
            // Tagged views on pages the pager keeps laid out beside the current one have no
            // visible rect and are skipped. Returns null without a pager or key, or when no tagged
            // view is visible.
            if (pager != null && tooltipKey != null) {
                ArrayList<View> tagged = ViewUtils.findViewsByTag(pager, tooltipKey);
                Rect r = new Rect();
                for (View tv : tagged) {
                    if (tv.getGlobalVisibleRect(r)) {
                        return tv;
                    }
                }
            }
            return null;
        }
    }
    public class AlternativesDialogListener implements KidsNavigatePagerAdapter.KidsNavigateCallback {
        /**
         * The screen whose pager the page buttons move and whose navigator finishes the trip.
         */
        public final KidsNavigateFragment fragment = KidsNavigateFragment.this;

        @Override
        public void showAlternatives(@NonNull BaseStepItem stepItem) {
            List<Trip> alternatives = stepItem.getAlternatives();
            // A null list, which is the BaseStepItem default, opens no dialog; an empty list still
            // does.
            if (alternatives == null) {
                return;
            }
            // rootView is passed only for layout parameters; with attach set to false, the dialog
            // becomes the list's parent.
            RecyclerView listView = (RecyclerView) LayoutInflater.from(getContext()).inflate(de.talnolor.android.R.layout.haf_dialog_alternative_journeys, (ViewGroup) rootView, false);
            listView.setAdapter(new AlternativesAdapter(alternatives));
            // The OK button has no listener, so it only closes the dialog.
            new AlertDialog.Builder(requireContext())
                    .setTitle(R.string.haf_kids_navigate_dialog_title_alternatives)
                    .setView(listView)
                    .setPositiveButton(de.talnolor.android.R.string.haf_ok, null)
                    .show();
        }
    }

}
