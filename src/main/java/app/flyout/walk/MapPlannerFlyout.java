/*
 * Map flyout that hosts the connection planner. Its header is the connection-request header view,
 * and its content is a history fragment restricted to the CONNECTION tab, with no footer or
 * content view. bind attaches the planner view model and actions to the header, starts the actions
 * and subscribes to layout and request-parameter changes. onClose stops the actions and runs the
 * dismiss callback, so bind and onClose bracket the active period.
 */
package app.flyout.walk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.os.BundleKt;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import app.planner.request.ConnectionRequestScreen;
import app.planner.request.viewmodel.ConnectionRequestViewModel;
import app.core.data.request.connection.RequestParamsHolder;
import app.ui.history.HistoryFragment;
import app.util.HafasUtils;

import de.talnolor.android.R;
import de.talnolor.data.TalnolorDataTypes.FlyoutType;
import de.talnolor.ui.planner.view.ConnectionRequestHeaderView;

import kotlin.Lazy;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MapPlannerFlyout extends Flyout2 {
    /**
     * Following the kotlin Lazy contract, the fragment is built by HistoryFragmentFactory on the
     * first getContentFragment call and reused afterwards.
     */
    public final Lazy fragmentLazy;
    @SuppressLint("InflateParams")
    public final View header;
    public final ConnectionRequestViewModel plannerState;
    public final ConnectionRequestScreen requestActions;
    /**
     * May be null; onClose checks it before invoking.
     */
    public final Function0<Unit> onDismiss;

    public MapPlannerFlyout(Context context, ConnectionRequestViewModel plannerState, ConnectionRequestScreen requestActions, Function0<Unit> onDismiss) {
        super(context);
        this.plannerState = plannerState;
        this.requestActions = requestActions;
        this.onDismiss = onDismiss;
        header = LayoutInflater.from(context).inflate(R.layout.haf_view_map_planner_flyout_header, null);
        fragmentLazy = HafasUtils.lazy(HistoryFragmentFactory.INSTANCE);
    }

    @Override
    public String getTypeName() {
        return "mapplanner";
    }

    @Override
    public boolean hasContent() {
        // Always true, because the history fragment is the content.
        return true;
    }

    @Override
    public View getFooterView() {
        return null;
    }

    @Override
    public Fragment getContentFragment() {
        return (HistoryFragment) fragmentLazy.getValue();
    }

    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public View getHeaderView() {
        return header;
    }

    @Override
    public void bind(LifecycleOwner owner) {
        // The header layout may lack this view. Then the actions are still started and the
        // observers registered.
        ConnectionRequestHeaderView plannerView = header.findViewById(de.talnolor.common.R.id.connection_request_header);
        if (plannerView != null) {
            plannerView.setViewModel(plannerState, owner);
        }
        if (plannerView != null) {
            plannerView.setActions(requestActions);
        }
        // Started on bind and stopped in onClose.
        requestActions.start();
        // Any change of fillLocationsOnMap triggers updateLayout; the value itself is not used.
        plannerState.fillLocationsOnMap.observe(owner, (fillLocationsOnMap) -> updateLayout());
        // A new request in the shared RequestParamsHolder refreshes both the planner state and the
        // actions.
        RequestParamsHolder.instance.data.observe(owner, (conReq) -> {
            plannerState.refresh();
            requestActions.refresh();
        });
    }

    @Override
    public void onClose(boolean userAction) {
        requestActions.stop();
        if (onDismiss != null) {
            onDismiss.invoke();
        }
    }

    @Override
    public FlyoutType getFlyoutType() {
        return FlyoutType.MAP_PLANNER;
    }

    /**
     * Refreshes only the actions, not plannerState, unlike the request-parameter observer in bind.
     */
    @Override
    public void refresh() {
        requestActions.refresh();
    }

    public static final class HistoryFragmentFactory extends Lambda<HistoryFragment> implements Function0<HistoryFragment> {
        public static final HistoryFragmentFactory INSTANCE = new HistoryFragmentFactory();

        public HistoryFragmentFactory() {
            super(0);
        }

        @Override
        public HistoryFragment invoke() {
            // Builds the fragment with arguments that limit its tabs to CONNECTION and set
            // TMT_ALLOWED to true.
            HistoryFragment fragment = new HistoryFragment(null);
            Pair[] pairs = new Pair[2];
            String[] tabs = new String[]{
                    "CONNECTION"
            };
            pairs[0] = new Pair<>("de.talnolor.ui.history.screen.TABS", tabs);
            pairs[1] = new Pair<>("de.talnolor.ui.history.screen.TMT_ALLOWED", Boolean.TRUE);
            fragment.setArguments(BundleKt.bundleOf(pairs));
            return fragment;
        }
    }
}
