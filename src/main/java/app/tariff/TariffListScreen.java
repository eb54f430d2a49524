package app.tariff;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.data.request.connection.ConnectionRequest;
import app.core.data.request.tariff.TariffRequestParams;
import app.data.model.Connection;
import app.main.ScreenHost;
import app.tariff.TariffBuilder.TariffItem;
import app.tariff.TariffBuilder.TariffResult;
import app.tariff.TariffBuilder.TariffSection;
import app.ui.BaseFragment;

import de.talnolor.app.MainConfig;
import de.talnolor.data.Location;
import de.talnolor.main.TalnolorApp;

/**
 * A page that lists the tariffs of a connection, of a location or of a tariff item, with the
 * list of {@link TariffListFragment}. For a connection or a location the tariffs come through
 * infoBox, whose loader is started when the view is created (for a connection it may refresh the
 * tariff first) and again by {@link RefreshTariffRunnable}. Back returns to the page it was opened
 * from, unless a navigation is already pending.
 */
public class TariffListScreen extends BaseFragment {

    @Nullable
    public final BaseFragment parent;
    @Nullable
    public Connection connection;
    @Nullable
    public ConnectionRequest request;
    @Nullable
    public Location location;
    @Nullable
    public TariffResult tariff;
    @Nullable
    public TariffSection section;
    /**
     * The places and time whose tariffs are searched; null for the other kinds of list.
     */
    @Nullable
    public TariffRequestParams requestParams;
    @Nullable
    public RecyclerView list;
    /**
     * The tariffs and filter state of a connection or location; null for a tariff item.
     */
    @Nullable
    public TariffInfoBoxViewModel infoBox;

    public TariffListScreen(@NonNull ScreenHost host, @Nullable BaseFragment parent, @NonNull Connection connection, @Nullable ConnectionRequest request) {
        super(host);
        this.parent = parent;
        this.connection = connection;
        this.request = request;
    }

    public TariffListScreen(@NonNull ScreenHost host, @Nullable BaseFragment parent, @NonNull Location location) {
        super(host);
        this.parent = parent;
        this.location = location;
    }

    /**
     * The tariffs between two places, searched when the page is shown.
     */
    public TariffListScreen(@NonNull ScreenHost host, @Nullable BaseFragment parent, @NonNull TariffRequestParams requestParams) {
        super(host);
        this.parent = parent;
        this.requestParams = requestParams;
    }

    /**
     * The tariffs of one item of a tariff section; its result holds them.
     */
    public TariffListScreen(@NonNull ScreenHost host, @Nullable BaseFragment parent, @NonNull TariffItem item, @Nullable TariffSection section) {
        super(host);
        this.parent = parent;
        this.tariff = item.result;
        this.section = section;
    }

    @Override
    public void onAttach(@NonNull android.content.Context context) {
        super.onAttach(context);
        if (pendingNavigation == null && parent != null) {
            scheduleNavigateTo(parent);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list = recyclerView;
        setTitle2(getResources().getString(de.talnolor.common.R.string.haf_nav_title_tariff_infobox_list));

        if (infoBox == null && connection != null) {
            infoBox = new TariffListHolder(new TariffRefreshList(this, requireContext(), appContext.getPageHost(), connection));
        } else if (infoBox == null && location != null) {
            infoBox = new TariffListHolder(new DefaultTariffFilterLoader(requireContext(), appContext.getPageHost(), location.getTariff()));
        } else if (infoBox == null && requestParams != null) {
            infoBox = new TariffListHolder(new TariffViewModel2(requireContext(), appContext.getPageHost(), requestParams));
        }
        if (infoBox != null) {
            infoBox.tariffOverview.observe(getViewLifecycleOwner(), result -> {
                tariff = result;
                showTariff();
            });
            infoBox.repository.loadFilters();
        } else {
            showTariff();
        }
        return recyclerView;
    }

    /**
     * Lists the current tariff, if the view and a TalnolorApp host are there.
     */
    public void showTariff() {
        AppCompatActivity activity = appContext.getActivity();
        if (list != null && tariff != null && activity instanceof TalnolorApp) {
            TalnolorApp app = (TalnolorApp) activity;
            list.setAdapter(new TariffListFragment(app, tariff, tariff, false, null, new TariffClickHandler(app), MainConfig.TariffListMode.GROUPED));
        }
    }
}
