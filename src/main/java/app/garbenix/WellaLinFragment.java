/*
 * Builds the station board request screen. onCreateView wires the station field, the position
 * buttons, the time popup, the direction radios, the options views and the search button to small
 * models: RequestTimeModel for time and direction, OptionsModel for the request options, and
 * DescriptionState for their text. The views follow these models through observers bound to the
 * view lifecycle. getRequestParams assembles a fresh request from the models whenever one is
 * needed. While the screen is resumed, a handler runs RefreshRunnable once a minute, and
 * startSearch checks for a station before opening the board.
 */
package app.garbenix;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListPopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;

import app.connection.display.ViewUtils;
import app.core.util.NavigationUtils;
import app.data.model.DateTime;
import app.hci.task.AppUtils;
import app.main.ConnectionStackNavigator;
import app.request.task.ConnectionListItem;
import app.request.task.LiveState;
import app.ui.BaseFragment;
import app.util.HafasUtils;
import c.a.r.stationtable.StationTableRequest;

import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.ui.view.ComplexButton;
import de.talnolor.ui.view.OnlineOfflineSearchButton;
import de.talnolor.ui.view.OptionDescriptionView;

import java.util.Date;

/**
 * The station board request: a station (typed through the location chooser, the current position
 * or the nearest stop), a time (now or a suggestion), departures or arrivals, and the board's
 * options. The search opens the board of the request.
 */
public class WellaLinFragment extends BaseFragment {

    /**
     * Minutes from now offered by the time suggestions; 0 is now.
     */
    public static final int[] SUGGESTED_MINUTES = {0, 15, 30, 60};
    /**
     * 60 × 1000 = 60 000 ms, so the refresh runs once a minute while the screen is resumed.
     */
    public static final long REFRESH_MILLIS = 60 * 1000;

    public View contentView;
    public LocationInput locationInput;
    public View currentPositionButton;
    public View locateButton;
    public TextView timeButton;
    public CompoundButton optionsToggle;
    public OptionDescriptionView optionDescriptionView;
    public ComplexButton optionsSummaryView;
    public OnlineOfflineSearchButton searchButton;
    public SuggestionPopup suggestionPopup;
    public LocationPermissionChecker locationPermissionChecker;
    /**
     * The models live in fields rather than in the view, so time, direction and options survive
     * when the view is rebuilt.
     */
    public final RequestTimeModel requestTimeModel = new RequestTimeModel();
    /**
     * Only this request's options are used later; getRequestParams replaces its location, time and
     * direction.
     */
    public final OptionsModel optionsModel = new OptionsModel(new StationTableRequest(null, null, true));
    public DescriptionState descriptionState;
    public final Handler refreshHandler = new Handler(Looper.getMainLooper());
    public final RefreshRunnable refreshRunnable = new RefreshRunnable(this);
    /**
     * Reposts itself after each run, which makes a chain that onPause must break with
     * removeCallbacks. Otherwise it would keep running while the screen is paused.
     */
    public final Runnable repeatingRefresh = new Runnable() {
        @Override
        public void run() {
            refreshRunnable.run();
            // Each run schedules the next one REFRESH_MILLIS later, so runs never overlap.
            refreshHandler.postDelayed(this, REFRESH_MILLIS);
        }
    };

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        setTitle2(context.getString(R.string.haf_title_stationtable_dep));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(de.talnolor.android.R.layout.haf_screen_wellalin_request, container, false);
        Context context = contentView.getContext();
        locationPermissionChecker = new LocationPermissionChecker(context);

        TextView locationView = contentView.findViewById(de.talnolor.android.R.id.wellalin_input_location);
        // Carries the chosen station over from the previous view's input, so a rebuilt view still
        // shows it.
        Location previous = locationInput != null ? locationInput.location : null;
        locationInput = new LocationInput(locationView);
        locationInput.location = previous;
        locationView.setText(previous != null ? previous.getName() : null);
        locationView.setOnClickListener(new StationSearchClickListener(this));
        // A station taken (from the chooser too) shows this page again.
        ConnectionStackNavigator navigator = getNavigator();
        // Every station set on the input, whatever its request code, swaps back to this page with
        // 9 passed as it stands. The navigator is fetched once, when the view is made.
        locationInput.callback = (location, requestCode) -> navigator.swapPages(this, null, 9);

        currentPositionButton = contentView.findViewById(de.talnolor.android.R.id.wellalin_button_current_position);
        currentPositionButton.setOnClickListener(new LocationClickListener(this));
        locateButton = contentView.findViewById(de.talnolor.android.R.id.wellalin_button_locate);
        locateButton.setOnClickListener(new StartLoadClickListener(this));

        timeButton = contentView.findViewById(de.talnolor.android.R.id.wellalin_button_time);
        // Built once per view and anchored to the time button. It writes its choice into the
        // shared time model.
        suggestionPopup = new SuggestionPopup(context, requestTimeModel, timeButton);
        timeButton.setOnClickListener(v -> suggestionPopup.show());
        contentView.findViewById(de.talnolor.android.R.id.wellalin_button_now).setOnClickListener(new NowClickListener(this));

        RadioButton departureButton = contentView.findViewById(de.talnolor.android.R.id.wellalin_radio_departure);
        RadioButton arrivalButton = contentView.findViewById(de.talnolor.android.R.id.wellalin_radio_arrival);
        // Only the newly checked radio writes to the model, so unchecking the other radio cannot
        // flip the direction back.
        departureButton.setOnCheckedChangeListener((button, checked) -> {
            if (checked) {
                requestTimeModel.setDeparture(true);
            }
        });
        arrivalButton.setOnCheckedChangeListener((button, checked) -> {
            if (checked) {
                requestTimeModel.setDeparture(false);
            }
        });

        optionsToggle = contentView.findViewById(de.talnolor.android.R.id.wellalin_toggle_options);
        optionsSummaryView = contentView.findViewById(de.talnolor.android.R.id.wellalin_button_options);
        optionsSummaryView.setOnClickListener(new OptionsClickListener(this));
        optionDescriptionView = contentView.findViewById(de.talnolor.android.R.id.wellalin_option_description);
        optionDescriptionView.setResetClickListener(new ResetClickListener(this));
        optionDescriptionView.setOnSwipeListener(new SwipeDeleteListener(this));

        searchButton = contentView.findViewById(de.talnolor.android.R.id.wellalin_button_search);
        searchButton.setOnSearchListener(new SearchModeListener(this));

        // A null time shows the "now" label; any other time is formatted for display.
        requestTimeModel.time.observe(getViewLifecycleOwner(), time ->
                timeButton.setText(time == null ? context.getString(R.string.haf_now) : HafasUtils.formatTime(context, time)));
        requestTimeModel.departure.observe(getViewLifecycleOwner(), departure -> {
            // A null direction counts as departure, the same rule getRequestParams uses.
            departureButton.setChecked(departure == null || departure);
            arrivalButton.setChecked(departure != null && !departure);
        });
        // Rebuilt with each view, on the options model's LiveData, so a new view sees the current
        // options.
        descriptionState = new DescriptionState(context, optionsModel.data);
        // The same description feeds two observers: the description view and, on the next line,
        // the options summary button.
        descriptionState.description.observe(getViewLifecycleOwner(), new DescriptionObserver(this));
        descriptionState.description.observe(getViewLifecycleOwner(), new SummaryObserver(this));
        // The visibility, on/off setting and non-empty text combined, drives the swipeable option
        // row.
        descriptionState.visible.observe(getViewLifecycleOwner(), new SwipeOptionObserver(this));
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // post runs the first refresh on the next pass of the main looper; the runnable then keeps
        // itself going.
        refreshHandler.post(repeatingRefresh);
    }

    @Override
    public void onPause() {
        // Removes any pending run before pausing, so no refresh fires while the screen is hidden.
        refreshHandler.removeCallbacks(repeatingRefresh);
        if (suggestionPopup != null) {
            // The popup is null until the view has been created at least once.
            suggestionPopup.dismiss();
        }
        super.onPause();
    }

    /**
     * The request as the screen shows it: the chosen station, time and direction with the options
     * of the options model.
     */
    @NonNull
    public StationTableRequest getRequestParams() {
        // Copies the model's request, so the changes below do not alter the model's value. The
        // cast holds because the shown methods only ever give OptionsModel a StationTableRequest.
        StationTableRequest request = new StationTableRequest((StationTableRequest) optionsModel.getRequest());
        // Without a station input, the request has no location, and startSearch then stops with
        // the unknown-location toast.
        request.location = locationInput != null ? locationInput.location : null;
        request.setTime(requestTimeModel.time.getValue(), false);
        Boolean departure = requestTimeModel.departure.getValue();
        // A null direction counts as departure, e.g. before the model has been set.
        request.departure = departure == null || departure;
        return request;
    }

    /**
     * Opens the board of the request, searched offline or online; a given location stands in for
     * the chosen one. Without a station the unknown-location message is shown.
     */
    public void startSearch(@NonNull Activity activity, @NonNull ConnectionStackNavigator navigator, @NonNull BaseFragment source,
                            boolean offline, @Nullable Location location) {
        StationTableRequest request = getRequestParams();
        // A given location takes precedence over the one in the station field but is not written
        // into the field.
        if (location != null) {
            request.location = location;
        }
        // Without a station a toast is shown and nothing is opened.
        if (request.location == null) {
            ViewUtils.showToast(activity, activity.getString(R.string.haf_error_location_unknown), false);
            return;
        }
        // The flag picks exactly one source: offline only or online only, never both.
        request.searchMode = offline ? TalnolorDataTypes.SearchMode.OFFLINE_ONLY : TalnolorDataTypes.SearchMode.ONLINE_ONLY;
        NavigationUtils.openDetails(activity, navigator, source.appContext.getWorkspace(), request);
    }

    /**
     * The station field: shows the chosen location and passes each new one on to its callback.
     */
    public static class LocationInput implements location.listener.LocationListener2 {
        public final TextView view;
        @Nullable
        public Location location;
        @Nullable
        public location.listener.LocationListener2 callback;

        public LocationInput(@NonNull TextView view) {
            this.view = view;
        }

        /**
         * A null location empties the field's text. The callback is still called with null.
         */
        public void setLocation(@Nullable Location location, int requestCode) {
            this.location = location;
            view.setText(location != null ? location.getName() : null);
            // The callback stays null until onCreateView sets it.
            if (callback != null) {
                callback.onLocationResult(location, requestCode);
            }
        }

        @Override
        public void onLocationResult(@Nullable Location location, int requestCode) {
            setLocation(location, requestCode);
        }
    }

    /**
     * Told when the current position was put into the station field: the current position button
     * can be tapped again.
     */
    public static class LocationListener2 implements location.listener.LocationListener2 {
        public final LocationInput input;
        public final View button;

        public LocationListener2(@NonNull LocationInput input, @NonNull View button) {
            this.input = input;
            this.button = button;
        }

        @Override
        public void onLocationResult(@Nullable Location location, int requestCode) {
            // Only re-enables the button; the location itself is not used here.
            button.setEnabled(true);
        }
    }

    /**
     * Gets the stop found near the device: it goes into the station field (on the UI thread), and the
     * locate button can be tapped again; when none is found the unknown-location message is shown.
     */
    public static class ListLoaderFactory implements location.listener.LocationListener2 {
        public final LocationInput input;
        public final View button;
        public final Context context;

        public ListLoaderFactory(@NonNull LocationInput input, @NonNull View button, @NonNull Context context) {
            this.input = input;
            this.button = button;
            this.context = context;
        }

        @Override
        public void onLocationResult(@Nullable final Location location, final int requestCode) {
            // Switches to the UI thread before touching views. The button is re-enabled whether or
            // not a stop was found.
            AppUtils.runOnUiThread(() -> {
                button.setEnabled(true);
                if (location != null) {
                    input.setLocation(location, requestCode);
                } else {
                    ViewUtils.showToast(context, context.getString(R.string.haf_error_location_unknown), false);
                }
            });
        }
    }

    /**
     * Whether the app may read the device's position.
     */
    public static class LocationPermissionChecker {
        public final Context context;

        public LocationPermissionChecker(@NonNull Context context) {
            this.context = context.getApplicationContext();
        }

        public boolean isGranted() {
            // Either fine or coarse location permission is enough for true.
            return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * The request time (null is now) and whether departures or arrivals are asked for.
     */
    public static class RequestTimeModel {
        /**
         * null stands for now; the direction starts as departures.
         */
        public final MutableLiveData<DateTime> time = new MutableLiveData<>(null);
        public final MutableLiveData<Boolean> departure = new MutableLiveData<>(true);

        public void setTime(@Nullable DateTime time) {
            this.time.setValue(time);
        }

        public void setDeparture(boolean departure) {
            this.departure.setValue(departure);
        }

        /**
         * Publishes the time again, so what shows it is brought up to date; a chosen time that has
         * passed becomes now.
         */
        public void refresh() {
            DateTime current = time.getValue();
            // For example, a chosen time of 10:00 checked at 10:05 becomes null, and the button
            // then shows the "now" label.
            if (current != null && current.getMillis() < System.currentTimeMillis()) {
                current = null;
            }
            // Set even when the value is unchanged, so observers run again and redraw the time
            // text.
            time.setValue(current);
        }
    }

    /**
     * The time suggestions under the time button: now and some minutes from now.
     */
    public static class SuggestionPopup extends ListPopupWindow {
        public final RequestTimeModel model;

        public SuggestionPopup(@NonNull Context context, @NonNull RequestTimeModel model, @NonNull View anchor) {
            super(context);
            this.model = model;
            setAnchorView(anchor);
            String[] labels = new String[SUGGESTED_MINUTES.length];
            for (int i = 0; i < labels.length; i++) {
                // 0 becomes the "now" label; for example, 15 becomes the minutes label filled in
                // with 15.
                labels[i] = SUGGESTED_MINUTES[i] == 0 ? context.getString(R.string.haf_now)
                        : context.getString(de.talnolor.android.R.string.haf_wellalin_time_in_minutes, SUGGESTED_MINUTES[i]);
            }
            setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, labels));
            setOnItemClickListener((parent, view, position, id) -> {
                int minutes = SUGGESTED_MINUTES[position];
                // For example, 30 minutes gives now + 30 × 60000 = 1 800 000 ms. The
                // multiplication is done in long, so larger minute counts could not overflow an
                // int.
                select(minutes == 0 ? null : new DateTime(new Date(System.currentTimeMillis() + minutes * 60000L)));
                // The popup closes after every choice.
                dismiss();
            });
        }

        /**
         * Makes the time the request's time; null is now.
         */
        public void select(@Nullable DateTime time) {
            model.setTime(time);
        }
    }

    /**
     * The request whose options the screen edits; the options screen saves into it.
     */
    public static class OptionsModel extends LiveState<StationTableRequest> {

        public OptionsModel(@NonNull StationTableRequest request) {
            // The mapping is the identity, so the published value is the request itself.
            super(request, value -> value);
        }

        public ConnectionListItem getRequest() {
            // Returns the raw value typed as ConnectionListItem, which is why getRequestParams
            // casts it back.
            return value;
        }

        public void setRequest(@NonNull StationTableRequest request) {
            update(request);
        }

        /**
         * Sets every option back to its default.
         */
        public void reset() {
            // Resets through a cleared copy rather than the current value, so the old request is
            // left unchanged. With no options left, describe gives "" and the description is
            // hidden.
            StationTableRequest copy = new StationTableRequest(value);
            copy.options.clear();
            update(copy);
        }
    }
}
