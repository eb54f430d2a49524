package app.planner.request;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.connection.details.ConnectionOverviewFragment;
import app.connection.display.ViewUtils;
import app.connection.request.ConnectionRequester;
import app.core.data.request.InputEvent;
import app.core.data.request.connection.ConnectionRequest;
import app.core.data.request.connection.RequestParamsHolder;
import app.data.model.DateTime;
import app.main.ConnectionStackNavigator;
import app.main.permission.PermissionRequester;
import app.options.RequestOptionsScreen;
import app.planner.request.viewmodel.ConnectionRequestViewModel;
import app.request.task.LiveState;
import app.settings.DateTimePickerDialogFragment;
import app.settings.LocationChooser;
import app.ui.BaseFragment;
import app.util.HafasUtils;

import com.google.android.material.snackbar.Snackbar;

import de.talnolor.app.MainConfig;
import de.talnolor.data.Location;
import de.talnolor.data.TalnolorDataTypes.SearchMode;
import de.talnolor.ui.planner.view.ConnectionRequestHeaderView;

import location.listener.LocationListener2;

import kotlin.Unit;

/**
 * The trip planner's request input: the header view with start, destination, time and options
 * over the shared request (RequestParamsHolder), and what its controls do. A search checks and
 * resolves the request's locations (ConnectionRequester) and then shows the connections in a
 * ConnectionOverviewFragment, unless a result callback was given. Depending on the search
 * trigger, entering a location or any input starts the search by itself.
 */
public class ConnectionRequestScreen {

    public final ConnectionRequestViewModel viewModel;
    public final BaseFragment host;
    public final MainConfig.SearchTrigger searchTrigger;
    public final Activity activity;
    public final ConnectionStackNavigator navigator;
    public final PermissionRequester permissions;
    @Nullable
    public final ConnectionRequester.RequestCallback resultCallback;
    public final Context context;
    public final LiveState<ConnectionRequest> requestHolder;
    public final ConnectionRequestHeaderView contentView;
    public final Requester requester;
    public final AutoSearch autoSearch;
    public boolean onlineSearch = true;
    public boolean started;

    public ConnectionRequestScreen(@NonNull ConnectionRequestViewModel viewModel, @NonNull BaseFragment host, @NonNull MainConfig.SearchTrigger searchTrigger,
                                   @NonNull Activity activity, @NonNull ConnectionStackNavigator navigator, @NonNull PermissionRequester permissions,
                                   @Nullable ConnectionRequester.RequestCallback resultCallback) {
        this.viewModel = viewModel;
        this.host = host;
        this.searchTrigger = searchTrigger;
        this.activity = activity;
        this.navigator = navigator;
        this.permissions = permissions;
        this.resultCallback = resultCallback;
        this.context = activity;
        this.requestHolder = RequestParamsHolder.instance;
        this.requester = new Requester();
        this.autoSearch = new AutoSearch();
        this.contentView = new ConnectionRequestHeaderView(activity, null);
        contentView.setActions(this);
        contentView.setViewModel(viewModel, host);
        contentView.findViewById(de.talnolor.common.R.id.button_datetime).setOnClickListener(v -> chooseTime());
    }

    public final AutoSearch getAutoSearch() {
        return autoSearch;
    }

    public void start() {
        started = true;
        refresh();
    }

    /**
     * The screen is covered, e.g. by the match list of a running request's location check; the
     * request goes on.
     */
    public void stop() {
        started = false;
    }

    /**
     * Republishes the request; the date and time control shows its time, or "now" without one.
     */
    public void refresh() {
        viewModel.refresh();
        DateTime time = requestHolder.transformValue().time;
        TextView dateTime = contentView.findViewById(de.talnolor.common.R.id.button_datetime);
        dateTime.setText(time == null ? context.getString(de.talnolor.common.R.string.haf_now) : HafasUtils.getNiceDate(context, time));
    }

    /**
     * Opens the date and time page at the request's time (now without one); the picked time, as
     * departure or arrival, goes into the request.
     */
    public void chooseTime() {
        ConnectionRequest request = requestHolder.transformValue();
        DateTimePickerDialogFragment picker = new DateTimePickerDialogFragment(host, (date, departure) -> {
            viewModel.setTime(date);
            viewModel.setArriveBy(!departure);
            refresh();
            autoSearch.onInput(InputEvent.Kind.ANY);
        }, request.time != null ? request.time : new DateTime(), request.departure);
        navigator.showPage(picker);
    }

    public void setFrom(@Nullable Location from) {
        requestHolder.modify(request -> {
            request.location = from;
            return Unit.INSTANCE;
        });
        refresh();
        autoSearch.onInput(InputEvent.Kind.LOCATION);
    }

    public void setTo(@Nullable Location to) {
        requestHolder.modify(request -> {
            request.to = to;
            return Unit.INSTANCE;
        });
        refresh();
        autoSearch.onInput(InputEvent.Kind.LOCATION);
    }

    /**
     * Opens the location chooser for the start.
     */
    public void chooseStart() {
        chooseLocation(true);
    }

    /**
     * Opens the location chooser for the destination.
     */
    public void chooseTarget() {
        chooseLocation(false);
    }

    public final void chooseLocation(final boolean start) {
        LocationChooser.Builder builder = new LocationChooser.Builder(context, host, new LocationListener2() {
            @Override
            public void onLocationResult(@Nullable Location location, int requestCode) {
                navigator.swapPages(host, null, 9);
                if (location == null) {
                    return;
                }
                if (start) {
                    setFrom(location);
                } else {
                    setTo(location);
                }
            }
        });
        BaseFragment chooser = builder.build();
        navigator.swapPages(chooser, host, 7);
    }

    /**
     * The start becomes the user's current position, resolved when the search runs.
     */
    public void useCurrentPosition() {
        setFrom(HafasUtils.createCurrentPositionLocation(context));
    }

    /**
     * Swaps start and destination.
     */
    public void switchDirection() {
        requestHolder.modify(request -> {
            Location from = request.location;
            request.location = request.to;
            request.to = from;
            return Unit.INSTANCE;
        });
        refresh();
        autoSearch.onInput(InputEvent.Kind.LOCATION);
    }

    /**
     * Searches from now on: the request keeps no time.
     */
    public void setNow() {
        viewModel.setTime(null);
        refresh();
        autoSearch.onInput(InputEvent.Kind.ANY);
    }

    /**
     * Puts the options of the request back to their defaults: no vias, no line filter, all
     * products, every option at its default value.
     */
    public void resetOptions() {
        requestHolder.modify(request -> {
            request.clearVias();
            request.lineFilter = null;
            request.products = "";
            request.options.clear();
            return Unit.INSTANCE;
        });
        refresh();
    }

    /**
     * The options control was used: the options screen opens on the request; leaving it saves the
     * chosen options into the request and comes back here.
     */
    public void onOptionsToggled() {
        navigator.swapPages(new RequestOptionsScreen<>(host, requestHolder), host, 7);
    }

    /**
     * The search button was pressed, online or offline.
     */
    public void setOnlineSearch(boolean online) {
        onlineSearch = online;
        requestHolder.modify(request -> {
            request.searchMode = online ? SearchMode.ONLINE_ONLY : SearchMode.OFFLINE_ONLY;
            return Unit.INSTANCE;
        });
        search();
    }

    /**
     * Starts the search for the current request.
     */
    public void search() {
        requester.startRequest(host, requestHolder.transformValue(), false, resultCallback != null ? resultCallback : new ShowResults());
    }

    /**
     * Shows a message with an undo action over the screen.
     */
    public void showUndo(@NonNull String message, @NonNull String actionText, @NonNull View.OnClickListener undo) {
        View anchor = host.getView() != null ? host.getView() : contentView;
        Snackbar snackbar = ViewUtils.makeSnackbarWithText(anchor, message, Snackbar.LENGTH_LONG);
        if (snackbar != null) {
            snackbar.setAction(actionText, undo);
            snackbar.show();
        }
    }

    /**
     * Starts a search by itself after input, as the search trigger says: after any input, or
     * after a location was entered; never with a manual trigger. Only a request with start and
     * destination is searched.
     */
    public class AutoSearch {
        public void onInput(InputEvent.Kind kind) {
            boolean trigger = searchTrigger == MainConfig.SearchTrigger.ANY_INPUT
                    || (searchTrigger == MainConfig.SearchTrigger.LOCATION_INPUT && kind == InputEvent.Kind.LOCATION);
            ConnectionRequest request = requestHolder.transformValue();
            if (trigger && started && request.location != null && request.to != null) {
                search();
            }
        }
    }

    /**
     * Runs the request checks and reports loading through the view model.
     */
    public class Requester extends ConnectionRequester {
        public Requester() {
            super(activity, navigator, permissions);
        }

        @Override
        public void setLoading(boolean loading) {
            viewModel.loading.postValue(loading);
        }
    }

    /**
     * Shows the connections of a checked request in the overview, or the problem as a message.
     */
    public class ShowResults implements ConnectionRequester.RequestCallback {
        @Override
        public void onResult(@Nullable ConnectionRequest request, boolean updateFilter) {
            if (request == null) {
                return;
            }
            activity.runOnUiThread(() -> {
                ConnectionOverviewFragment overview = new ConnectionOverviewFragment(host, null, true);
                navigator.pushPage(overview, host, navigator.getCurrentKey(), 7, true);
                overview.loadConnections(request);
            });
        }

        @Override
        public void onError(@Nullable ConnectionRequest request, @Nullable String errorMessage) {
            activity.runOnUiThread(() -> ViewUtils.showToast(context, errorMessage, true));
        }
    }
}
