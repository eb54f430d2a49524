/*
 * Runs the connection overview screen: it inflates the layout once, wires the buttons and
 * pull-to-refresh to the OverviewListener, and binds the views to LiveData from the data source's
 * request and overview view models. Each new result reaches showConnections, which fills the list
 * on the first pass and uses DiffUtil after that. Clicks, refreshes, paging and the date picker
 * are all passed to the listener. When the screen is resumed, two tooltips are shown, one of them
 * anchored to the date/time button.
 */
package app.kids.overview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.util.HafasUtils;
import app.connection.request.OverviewDataSource;
import app.connection.request.OverviewListener;
import app.connection.request.ViewContextHolder;
import app.data.model.Connection;
import app.data.model.ConnectionList;
import app.ui.BaseFragment;
import app.ui.LiveDataFragment;
import app.tooltip.TooltipMode;
import app.tooltip.TooltipManager;
import app.connection.display.ViewUtils;

import de.talnolor.common.R;

import java.util.ArrayList;
import java.util.List;

public class OverviewFragment extends LiveDataFragment {

    public final OverviewDataSource dataSource;
    public final OverviewListener listener;
    public ConnectionAdapter adapter;
    public SwipeRefreshLayout refreshLayout;
    public Button dateTimeButton;
    public Button earlierButton;
    public Button laterButton;
    public TextView errorText;
    public View rootView;

    /**
     * Marks the menu for rebuilding and stores a pending action that calls navigateTo with the
     * given fragment.
     */
    public OverviewFragment(BaseFragment castedBaseFragment, OverviewDataSource dataSource, OverviewListener listener) {
        super();
        this.dataSource = dataSource;
        this.listener = listener;
        markMenuDirty();
        pendingNavigation = () -> navigateTo(castedBaseFragment);
    }

    /**
     * Called by the result observer set up in onCreateView, so rootView already exists when the
     * list is looked up here.
     */
    public void showConnections(ConnectionList connectionList) {
        // The adapter is created lazily on the first result, and clicks are passed to the listener
        // together with this fragment.
        if (adapter == null) {
            adapter = new ConnectionAdapter(new ViewContextHolder(requireContext()));
            adapter.clickListener = c -> {
                listener.onConnectionSelected(this, c);
            };
            RecyclerView list = rootView.findViewById(R.id.list_connection);
            list.setAdapter(adapter);
        }

        // update connection adapter with differential adapter
        List<Connection> oldItems = adapter.connections;
        List<Connection> newItems = new ArrayList<>();
        // A null list produces an empty list of items, which clears the rows.
        if (connectionList != null) {
            for (int i = 0; i < connectionList.getConnectionCount(); i++) {
                newItems.add(connectionList.getConnection(i));
            }
        }
        adapter.connections = newItems;

        // With no earlier list there is nothing to compare, so all rows are redrawn at once.
        if (oldItems == null) {
            // do not use differential adapter in case there were no objects before
            adapter.notifyDataSetChanged();
            return;
        }

        // The diff also detects moved rows, which works together with the equals-based
        // areItemsTheSame.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new ConnectionAdapter.ConnectionDiffCallback(oldItems, newItems), true);
        result.dispatchUpdatesTo(adapter);
    }

    @Override
    public void markNotResumed() {
        resumed = false;
    }

    @Override
    public void applyResumedState() {

        // The screen tooltip and the date/time button tooltip are requested before the superclass
        // finishes the resume.
        TooltipManager helper = getOrCreateTooltipHelper();
        if (helper != null) {
            helper.show(
                    getString(de.talnolor.android.R.string.haf_tooltip_overview_screen_key),
                    TooltipMode.SCREEN,
                    null,
                    0,
                    null,
                    0
            );
            helper.show(
                    getString(de.talnolor.android.R.string.haf_tooltip_overview_timepicker_key),
                    TooltipMode.TARGETED,
                    dateTimeButton,
                    0,
                    null,
                    1);
        }

        super.applyResumedState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views and listeners are set up only the first time this fragment's view is created;
        // the LiveData bindings below run again on every call.
        if (rootView == null) {
            setTitle2(requireContext().getString(R.string.haf_title_conn_overview));
            rootView = inflater.inflate(de.talnolor.android.R.layout.haf_screen_kids_app_overview, container, false);
            refreshLayout = rootView.findViewById(R.id.swipe_refresh);
            dateTimeButton = rootView.findViewById(R.id.button_datetime);
            earlierButton = rootView.findViewById(R.id.button_earlier);
            laterButton = rootView.findViewById(R.id.button_later);
            errorText = rootView.findViewById(R.id.text_connection_error);

            if (refreshLayout != null) {
                refreshLayout.setOnRefreshListener(listener::refresh);
                ViewUtils.applyAccentColor(refreshLayout);
            }

            if (dateTimeButton != null) {
                dateTimeButton.setOnClickListener(v -> {
                    listener.openDateTimePicker(this, true);
                    // The date/time tooltip is hidden once the user has used the button it points
                    // to.
                    TooltipManager helper = getOrCreateTooltipHelper();
                    if (helper != null) {
                        helper.hide(getString(de.talnolor.android.R.string.haf_tooltip_overview_timepicker_key));
                    }
                });
            }

            if (earlierButton != null) {
                earlierButton.setOnClickListener(v -> listener.loadMoreConnections(false));
            }

            if (laterButton != null) {
                laterButton.setOnClickListener(v -> listener.loadMoreConnections(true));
            }

            // Applied again here even when refreshLayout is null, in which case ViewUtils receives
            // null.
            ViewUtils.applyAccentColor(refreshLayout);
        }

        // start station and destination station
        TextView start = rootView.findViewById(R.id.text_start);
        // The start, target and date text come from the request view model; everything after that
        // comes from the overview view model.
        MutableLiveData startName = dataSource.getRequestViewModel().startName;
        if (start != null) HafasUtils.bindText(start, this, startName);

        TextView target = rootView.findViewById(R.id.text_target);
        MutableLiveData targetName = dataSource.getRequestViewModel().targetName;
        if (target != null) HafasUtils.bindText(target, this, targetName);

        // time button
        MutableLiveData date = dataSource.getRequestViewModel().dateTime;
        if (dateTimeButton != null) HafasUtils.bindText(dateTimeButton, this, date);

        // earlier button
        MutableLiveData<Boolean> enableEarlier = dataSource.getOverviewViewModel().enableEarlier;
        if (earlierButton != null) HafasUtils.bindEnabled(earlierButton, this, enableEarlier);

        // later button
        MutableLiveData<Boolean> enableLater = dataSource.getOverviewViewModel().enableLater;
        if (laterButton != null) HafasUtils.bindEnabled(laterButton, this, enableLater);

        // earlier visible
        MutableLiveData<Boolean> showEarlier = dataSource.getOverviewViewModel().enableEarlier;
        // Visibility uses the same flag as the enabled state, so the earlier and later buttons are
        // hidden, not just greyed out, while loading or when there is no data.
        if (earlierButton != null) HafasUtils.bindVisibleOrGone(earlierButton, this, showEarlier);

        // later visible
        MutableLiveData<Boolean> showLater = dataSource.getOverviewViewModel().enableLater;
        if (laterButton != null) HafasUtils.bindVisibleOrGone(laterButton, this, showLater);

        // date/time view enabled
        MutableLiveData<Boolean> dateEnabled = dataSource.getOverviewViewModel().notLoading;
        if (dateTimeButton != null) HafasUtils.bindEnabled(dateTimeButton, this, dateEnabled);

        // date/time view visible
        MutableLiveData<Boolean> dateVisible = dataSource.getOverviewViewModel().enabled;
        // The enabled flag starts as true, so the date/time button is visible before any state has
        // been published.
        if (dateTimeButton != null) HafasUtils.bindVisibleOrGone(dateTimeButton, this, dateVisible);

        // error message
        MutableLiveData<Boolean> errorVisible = dataSource.getOverviewViewModel().showEmpty;
        // The error text appears only when there is a message and no data; see publishState.
        if (errorText != null) HafasUtils.bindVisibleOrGone(errorText, this, errorVisible);

        MutableLiveData errorMessage = dataSource.getOverviewViewModel().message;
        if (errorText != null) HafasUtils.bindText(errorText, this, errorMessage);

        // showing connections list
        dataSource.getOverviewViewModel().result.observe(this, this::showConnections);

        // A null value is treated as not loading.
        dataSource.getOverviewViewModel().isLoading.observe(this, refresh -> {
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(refresh != null && refresh);
            }
        });

        // One-shot errors become a short toast; they come from publishState when an error arrives
        // while data is still present.
        dataSource.getOverviewViewModel().errorEvent.observe(this, errorEvent -> Toast.makeText(getContext(), errorEvent, Toast.LENGTH_SHORT).show());

        return rootView;
    }

}
