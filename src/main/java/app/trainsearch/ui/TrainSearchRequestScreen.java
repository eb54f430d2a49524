/*
 * Builds the train search form and keeps a SearchRequest in step with it. The constructor reads
 * feature settings and request defaults. onCreateView inflates the layout once and attaches fresh
 * listener objects, and updateViews copies the request back into the widgets. Each listener class
 * edits searchRequest and most call updateViews. A search runs from SearchButtonListener through a
 * LocationResolver to SearchResponseHandler, which opens TrainSearchOverviewScreen and starts a
 * search strategy feeding it; LocationPickHandler receives the stop chosen through
 * StopClickListener.
 */
package app.trainsearch.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.connection.display.ViewUtils;
import app.data.model.DateTime;
import app.main.AppConfig;
import app.main.ConnectionStackNavigator;
import app.main.ScreenHost;
import app.request.task.ConnectionListItem;
import app.request.task.LocationResolver;
import app.request.task.SearchProblem;
import app.request.task.TaskResult;
import app.request.task.search.CombinedSearchStrategy;
import app.request.task.search.OfflineSearchStrategy;
import app.request.task.search.OnlineSearchStrategy;
import app.request.task.search.SearchRequest;
import app.request.task.search.SearchStrategy;
import app.settings.ContentScreen;
import app.suggestion.controller.SuggestionController;
import app.suggestion.controller.SuggestionWatcher;
import location.listener.LocationListener2;
import app.ui.BaseFragment;
import app.util.HafasUtils;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.ui.view.DateTimeButton;
import de.talnolor.ui.view.OnlineOfflineSearchButton;

public class TrainSearchRequestScreen extends BaseFragment implements ContentScreen {
    /**
     * Cached after the first inflate and returned again, so the widget fields and the suggestion
     * controller survive view recreation.
     */
    public ViewGroup rootView = null;
    public boolean stopVisible;
    public boolean dateVisible;
    public boolean timeVisible;
    /**
     * Filter value for the country checkbox; null means the checkbox is hidden and no country
     * filter can be set.
     */
    public String uicFilter;
    public boolean numbersOnly;
    public TextWatcher textWatcher;
    public SearchRequest searchRequest;
    public SuggestionController suggestionController;
    public TextView startInput;
    public TextView stopInput;
    public ImageButton clearStopButton;
    public CheckBox dateCheckBox;
    public DateTimeButton dateButton;
    public CheckBox timeCheckBox;
    public DateTimeButton timeButton;
    public TextView nowButton;
    public CheckBox countryCheckBox;
    public OnlineOfflineSearchButton searchButton;

    public TrainSearchRequestScreen(final ScreenHost appContext, final BaseFragment parent) {
        super(appContext);
        setTitle2(appContext.getContext().getResources().getString(de.talnolor.common.R.string.haf_nav_title_trainsearch));
        stopVisible = AppConfig.sharedInstance.settings.getBoolean("TRAINSEARCH_STOP_VISIBLE", false);
        dateVisible = AppConfig.sharedInstance.settings.getBoolean("TRAINSEARCH_DATE_VISIBLE", false);
        timeVisible = AppConfig.sharedInstance.settings.getBoolean("TRAINSEARCH_TIME_VISIBLE", false);
        uicFilter = AppConfig.sharedInstance.settings.getString("TRAINSEARCH_UIC_FILTER", "");
        // For example, an empty setting gives null, and a non-empty setting also gives null unless
        // TRAINSEARCH_COUNTRY_VISIBLE is true.
        if (uicFilter.length() == 0 || !AppConfig.sharedInstance.settings.getBoolean("TRAINSEARCH_COUNTRY_VISIBLE", false)) {
            uicFilter = null;
        }
        numbersOnly = AppConfig.sharedInstance.settings.getBoolean("TRAINSEARCH_NAME_ACCEPT_ONLY_NUMBERS", false);
        searchRequest = new SearchRequest();
        // Defaults are the current time, date used and time ignored, so the date box starts
        // checked and the time box unchecked.
        searchRequest.setTime(new DateTime(), false);
        searchRequest.ignoreDate = false;
        searchRequest.ignoreTime = true;
        final int defaultProductBits = getContext().getResources().getInteger(R.integer.haf_default_trainsearch_request_product_bits);
        searchRequest.setProducts(HafasUtils.toReversedBinary(defaultProductBits));
        markMenuDirty();
        pendingNavigation = () -> navigateTo(null);
    }

    @Override
    public View createContentView() {
        return rootView;
    }

    @Override
    public void applyResumedState() {
        super.applyResumedState();
        updateViews();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The first call inflates and looks up the widgets; later calls reuse rootView, so the
        // lookups and the SuggestionWatcher are made only once.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(de.talnolor.android.R.layout.haf_screen_trainsearch_request, container, false);

            startInput = (TextView) rootView.findViewById(de.talnolor.common.R.id.trainsearch_input_start);

            // Switches to a numeric keyboard that still allows a sign and a decimal point, only
            // when the setting asks for numeric names.
            if (numbersOnly && startInput != null) {
                startInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }

            stopInput = (TextView) rootView.findViewById(de.talnolor.common.R.id.trainsearch_input_stop);
            clearStopButton = (ImageButton) rootView.findViewById(de.talnolor.common.R.id.trainsearch_button_clear_stop);
            // Optional rows are hidden with GONE when their setting is off; their widgets are
            // still looked up and wired.
            ViewUtils.setVisibilityOrDefault(rootView.findViewById(de.talnolor.common.R.id.trainsearch_layout_stop), stopVisible, View.GONE);

            dateCheckBox = (CheckBox) rootView.findViewById(de.talnolor.common.R.id.trainsearch_checkbox_date);
            dateButton = (DateTimeButton) rootView.findViewById(de.talnolor.common.R.id.button_date);
            ViewUtils.setVisibilityOrDefault(rootView.findViewById(de.talnolor.common.R.id.trainsearch_layout_date), dateVisible, View.GONE);

            timeCheckBox = (CheckBox) rootView.findViewById(de.talnolor.common.R.id.trainsearch_checkbox_time);
            timeButton = (DateTimeButton) rootView.findViewById(de.talnolor.common.R.id.button_time);
            ViewUtils.setVisibilityOrDefault(rootView.findViewById(de.talnolor.common.R.id.trainsearch_layout_time), timeVisible, View.GONE);

            nowButton = (TextView) rootView.findViewById(de.talnolor.common.R.id.trainsearch_button_time_now);
            ViewUtils.setVisibilityOrDefault(rootView.findViewById(de.talnolor.common.R.id.trainsearch_button_time_now), dateVisible && timeVisible, View.GONE);
            // The separator appears only when a date or time row sits above a visible country
            // checkbox; for example, date shown, time hidden and a filter set gives a visible
            // separator.
            ViewUtils.setVisibilityOrDefault(rootView.findViewById(de.talnolor.common.R.id.trainsearch_separator_date_time), (dateVisible || timeVisible) && !(uicFilter == null), View.GONE);

            countryCheckBox = (CheckBox) rootView.findViewById(de.talnolor.common.R.id.trainsearch_checkbox_country);
            ViewUtils.setVisibilityOrDefault(countryCheckBox, uicFilter != null, View.GONE);
            searchButton = (OnlineOfflineSearchButton) rootView.findViewById(de.talnolor.common.R.id.trainsearch_button_search);
            // The suggestion controller shares searchRequest, so it works on the same request the
            // form edits.
            suggestionController = new SuggestionWatcher(appContext, this, searchRequest);
        } else {
            // A reused rootView may still be attached to its previous container. It is detached so
            // the caller can attach it again, since Android refuses to add a view that already has
            // a parent.
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }

        if (textWatcher == null) {
            textWatcher = new QueryTextWatcher(this);
        }
        // Removing before adding keeps exactly one QueryTextWatcher registered, even though this
        // method runs for every view creation.
        startInput.removeTextChangedListener(textWatcher);
        startInput.addTextChangedListener(textWatcher);

        // Listeners are rebuilt on each call; a field missing from the layout is null and simply
        // gets no listener.
        if (stopInput != null) {
            stopInput.setOnClickListener(new StopClickListener(this));
        }

        if (clearStopButton != null) {
            clearStopButton.setOnClickListener(new ClearStopClickListener(this));
        }

        if (dateCheckBox != null) {
            dateCheckBox.setOnClickListener(new DateCheckListener(this));
        }

        if (timeCheckBox != null) {
            timeCheckBox.setOnClickListener(new TimeCheckListener(this));
        }

        if (nowButton != null) {
            nowButton.setOnClickListener(new NowClickListener(this));
        }

        if (countryCheckBox != null) {
            countryCheckBox.setOnClickListener(new CountryCheckListener(this));
        }

        if (searchButton != null) {
            searchButton.setOnSearchListener(new SearchButtonListener(this));
        }

        return rootView;
    }

    public final void updateViews() {
        // setText triggers QueryTextWatcher, which writes the same text back into the query.
        startInput.setText(searchRequest.getQuery());
        // The checkboxes show the inverse of the ignore flags, and each button is enabled only
        // while its box is checked.
        dateCheckBox.setChecked(!searchRequest.ignoreDate);
        timeCheckBox.setChecked(!searchRequest.ignoreTime);

        if (dateButton != null) {
            dateButton.setEnabled(dateCheckBox.isChecked());
        }
        if (timeButton != null) {
            timeButton.setEnabled(timeCheckBox.isChecked());
        }
        // The date and time controls are refreshed only once the request has a time.
        if (suggestionController != null && searchRequest.time != null) {
            suggestionController.refresh();
        }
        ViewUtils.setTextSafely(stopInput, searchRequest.stop != null ? searchRequest.stop.getName() : "");
        if (countryCheckBox != null) {
            // Checked only while a filter is configured and the request also carries it, for
            // example after CountryCheckListener set it.
            countryCheckBox.setChecked(uicFilter != null && searchRequest.countryFilter != null);
        }
    }

    /**
     * Receives the stop picked in the chooser that StopClickListener opened, brings this screen
     * back and redraws so the stop field shows its name.
     */
    public class LocationPickHandler implements LocationListener2 {
        @Override
        public void onLocationResult(final Location location, final int requestCode) {
            searchRequest.stop = location;
            appContext.getPageHost().swapPages(TrainSearchRequestScreen.this, null, 9);
            updateViews();
        }
    }

    /**
     * Callback for the LocationResolver that SearchButtonListener starts; offlineSearch records
     * which half of the online/offline button was pressed.
     */
    public class SearchResponseHandler implements LocationResolver.Callback {
        public final boolean offlineSearch;
        @NonNull
        public final Context context;
        @NonNull
        public final ConnectionStackNavigator navigator;

        public SearchResponseHandler(final Context context, final ConnectionStackNavigator navigator, final boolean offline) {
            offlineSearch = offline;
            this.context = context;
            this.navigator = navigator;
        }

        @Override
        public void onComplete(@NonNull final ConnectionListItem request) {
            // The overview is swapped in first and then given the request, the strategy and the
            // offline flag; results reach it later through its listener.
            final TrainSearchOverviewScreen trainSearchOverviewScreen = new TrainSearchOverviewScreen(appContext, TrainSearchRequestScreen.this);
            navigator.swapPages(trainSearchOverviewScreen, TrainSearchRequestScreen.this, 7);
            // The resolved item is cast to SearchRequest, so the resolver must pass one back.
            final SearchRequest trainSearchRequest = (SearchRequest) request;
            trainSearchOverviewScreen.request = trainSearchRequest;
            final Context overviewContext = trainSearchOverviewScreen.getContext();

            // Pick the search strategy for the configured search method
            final int ordinal = MainConfig.instance2.getSearchMethod().ordinal();
            final SearchStrategy strategy;
            // Ordinal 1 runs offline only and 0 runs online only. Ordinal 2 combines both when
            // offline data is enabled and otherwise uses online only; any other value throws.
            if (ordinal == 1) {
                strategy = new OfflineSearchStrategy(overviewContext, trainSearchRequest);
            } else if (ordinal == 2 && MainConfig.instance2.isOfflineDataEnabled()) {
                strategy = new CombinedSearchStrategy(new OnlineSearchStrategy(overviewContext, trainSearchRequest), new OfflineSearchStrategy(overviewContext, trainSearchRequest));
            } else if (ordinal == 0 || ordinal == 2) {
                strategy = new OnlineSearchStrategy(overviewContext, trainSearchRequest);
            } else {
                throw new UnsupportedOperationException("search method not specified");
            }

            // Only the combined strategy sets the overview's offline flag; with ordinal 1 the
            // offline-only strategy leaves it false.
            if (strategy instanceof CombinedSearchStrategy) {
                final CombinedSearchStrategy combinedStrategy = (CombinedSearchStrategy) strategy;
                final TaskResult result = combinedStrategy.checkAvailability(offlineSearch);
                // When online was requested but the device is offline and the offline check
                // succeeds, a hint toast is shown before the search starts.
                if (!offlineSearch && result.status == TaskResult.Status.DEVICE_OFFLINE && combinedStrategy.checkAvailability(true).isSuccess()) {
                    final String hint = trainSearchOverviewScreen.getContext().getResources().getString(de.talnolor.common.R.string.haf_offline_fallback_hint);
                    ViewUtils.showToast(trainSearchOverviewScreen.appContext.getContext(), hint, false);
                }
                // The offline banner follows whichever strategy is active after the availability
                // checks.
                trainSearchOverviewScreen.offline = combinedStrategy.activeStrategy == combinedStrategy.offlineStrategy;
            }
            // The callback is attached before start, so the overview's listener is in place for
            // all results. The spinner then runs until onSearchFinished, onCancel or onError turns
            // it off.
            strategy.setCallback(trainSearchOverviewScreen.listener);
            strategy.start();
            trainSearchOverviewScreen.setLoading(true);
        }

        @Override
        public void onError(final ConnectionListItem request, final SearchProblem result, final Location inputLocation) {
            // A validation problem only produces a toast; the form stays as it is and no overview
            // is opened.
            ViewUtils.showToast(context, HafasUtils.getValidatorErrorMessage(context, result, inputLocation), true);
        }
    }
}
