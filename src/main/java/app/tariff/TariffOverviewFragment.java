/*
 * Shows a connection's tariff groups in a RecyclerView below a connection header, driven by a
 * TariffViewModel. onCreateView inflates the screen and creates the adapter, and only if viewModel
 * is already set does it observe the view model's loading and connection LiveData. Each published
 * pair is turned into sections by TariffBuilder and handed to the adapter, while the loading flag
 * toggles the list and the progress bar. viewModel must therefore be assigned before the view is
 * created, or nothing gets observed.
 */
package app.tariff;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.BaseFragment;
import app.ui.LiveDataFragment;
import app.connection.display.ViewUtils;
import app.data.model.Connection;
import app.data.model.Tariff2;
import app.core.data.request.connection.ConnectionRequest;
import app.util.HafasUtils;

import de.talnolor.android.R;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.ConnectionView;

import java.util.List;

public class TariffOverviewFragment extends LiveDataFragment {

    public ConnectionView connectionView;
    public ProgressBar progressBar;
    public TariffInfoAdapter adapter;
    public RecyclerView groupList;

    public BaseFragment connectionArgs;

    public TariffViewModel viewModel;


    @Override
    public void applyResumedState() {
        super.applyResumedState();
        // Reports the screen under the fixed name tariffgroup-overview each time the resumed state
        // is applied.
        Webbug.trackScreen(getActivity(), "tariffgroup-overview");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        markMenuDirty();
        // Navigation to connectionArgs is scheduled as soon as the fragment attaches.
        scheduleNavigateTo(connectionArgs);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.haf_screen_tariff_infobox_list, container, false);
        connectionView = rootView.findViewById(de.talnolor.common.R.id.connection_tariff_infobox_list);
        progressBar = rootView.findViewById(de.talnolor.common.R.id.progress_load_tariffs);

        groupList = rootView.findViewById(de.talnolor.common.R.id.list_tariff_infobox_groups);

        // A selection handler is created only when the view model already holds a pair with both a
        // connection and a request; otherwise the adapter gets null. The pair is read once here,
        // so pairs published later do not change the handler.
        adapter = new TariffInfoAdapter(getContext(), viewModel != null
                && viewModel.connectionLiveData.getValue() != null
                && viewModel.connectionLiveData.getValue().first != null
                && viewModel.connectionLiveData.getValue().second != null
                ? new TariffSelectionHandler(appContext, getNavigator(), viewModel.connectionLiveData.getValue().first, viewModel.connectionLiveData.getValue().second) : null);

        groupList.setAdapter(adapter);

        setTitle2(getResources().getString(de.talnolor.common.R.string.haf_nav_title_tariff_infobox_list));

        if (viewModel != null) {
            if (progressBar != null) {
                // The progress bar follows the loading flag directly, while setLoading, observed
                // next, hides the list during loading.
                HafasUtils.bindVisibleOrGone(progressBar, getViewLifecycleOwner(), viewModel.loadingLiveData);
            }

            viewModel.loadingLiveData.observe(getViewLifecycleOwner(), this::setLoading);

            // Null pairs are ignored, so the connection shown last stays on screen.
            viewModel.connectionLiveData.observe(getViewLifecycleOwner(), pair -> {
                if (pair != null) {
                    showConnection(pair.first, pair.second);
                }
            });
        }

        return rootView;
    }

    public void setLoading(Boolean loading) {
        // A null flag counts as loading: the list is shown only for an explicit false, while null
        // and true both pass View.GONE.
        ViewUtils.setVisibilityOrDefault(groupList, loading != null && !loading, View.GONE);
    }

    public final void showConnection(@Nullable Connection connection, @Nullable ConnectionRequest connectionRequest) {
        if (connection != null) {
            if (groupList != null && adapter != null) {
                // Sections are rebuilt from scratch on each call and the whole adapter is
                // refreshed; a connection without a tariff leaves the list as it was.
                Tariff2 tariff = connection.getTariff();

                if (tariff != null) {
                    TariffBuilder tariffBuilder = new TariffBuilder();
                    List<TariffBuilder.TariffSection> tariffSections = tariffBuilder.buildSections(appContext.getContext(), getNavigator(), tariff, connection);
                    adapter.updateItems(tariffSections, tariff.getMessages());
                    adapter.notifyDataSetChanged();
                }
            }

            // The header is updated even when the list is skipped, but only when a request is
            // given.
            if (connectionView != null && connectionRequest != null) {
                connectionView.setConnection(connectionRequest, connection);
            }
        }
    }
}
