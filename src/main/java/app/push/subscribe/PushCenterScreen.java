/*
 * Hosts a TabHostView with a single tab for the alert list. The SubscriptionsScreen is built once
 * in the constructor and gets this screen for three of its arguments, and a pull to refresh is
 * passed on to its manager.
 */
package app.push.subscribe;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.main.ScreenHost;
import app.ui.BaseFragment;
import app.widget.TabDefinition;

import de.talnolor.common.R;
import de.talnolor.ui.view.TabHostView;

import java.util.Collections;

/**
 * The alarm centre (the drawer's "push" stack): its tab SUBSCRIPTIONS shows the alert list, whose
 * screens come back here. Pulling the list syncs it with the push server.
 */
public class PushCenterScreen extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, TabHostView.TabProvider {

    public final SubscriptionsScreen subscriptionsScreen;
    public TabHostView tabHostView;

    public PushCenterScreen(ScreenHost appContext) {
        super(appContext);
        subscriptionsScreen = new SubscriptionsScreen(appContext, this, this, this);
        setTitle2(getContext().getString(R.string.haf_pushdialog_title));
        scheduleNavigateTo(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tabHostView = new TabHostView(inflater.getContext());
        tabHostView.setup(TabHostView.TabStyle.TEXT, getChildFragmentManager());
        // The key must match the one getCurrentTab returns.
        tabHostView.setTabDefinitions(Collections.singletonList(new TabDefinition("SUBSCRIPTIONS", R.string.haf_pushdialog_title, subscriptionsScreen)));
        tabHostView.setCurrentTab(0);
        return tabHostView;
    }

    @Override
    public void onRefresh() {
        // Delegates to the alert list's manager; this screen keeps no list state.
        subscriptionsScreen.manager.refresh(true);
    }

    @Override
    public String getCurrentTab() {
        // Fixed, since the single tab at index 0 is the only one.
        return "SUBSCRIPTIONS";
    }
}
