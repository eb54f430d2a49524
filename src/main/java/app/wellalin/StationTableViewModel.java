package app.wellalin;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import app.data.model.JourneyList;
import app.data.model.Resource;
import c.a.r.stationtable.StationTableRequest;
import app.main.AppConfig;
import app.locationinfo.LocationInfoState;
import app.locationinfo.LocationLinesPage;
import app.locationinfo.TariffState;
import app.stationtable.FilterState;
import app.stationtable.JourneyTimesViewModel;
import app.stationtable.StationTableSettings;
import app.stationtable.StationTableViewModel2;
import app.connection.display.AppInitializer;

import de.talnolor.common.R;
import de.talnolor.data.Location;

/**
 * This class is the datasource for a {@link StationTableFragment}.
 * <p>
 * It should be used to construct all necessary details about the current station.
 * <p>
 * Note, that this contains also the {@link WellaLinViewModel} which
 * provides the result of the selected board tab.
 */
public class StationTableViewModel {

    /**
     * The context holder.
     */
    public class ContextHolder{
        /**
         * The view model holding this context.
         */
        public final StationTableViewModel owner = StationTableViewModel.this;
        public final Context context;

        public ContextHolder(Context context) {
            this.context = context;
        }
    }

    /********** data *********/

    public final ContextHolder appContext;

    /**
     * A live data for the currently queried station.
     */
    public final MutableLiveData<Location> selectedLocation;

    /**
     * LiveData for the departure query parameters.
     */
    public final MutableLiveData<StationTableRequest> departureQuery;

    /**
     * Results for the departure board query.
     */
    public final MutableLiveData<Resource<JourneyList>> departures = new MutableLiveData<>();

    /**
     * LiveData for the arrival query parameters.
     */
    public final MutableLiveData<StationTableRequest> arrivalQuery;

    /**
     * Results for the arrival board query.
     */
    public final MutableLiveData<Resource<JourneyList>> arrivals = new MutableLiveData<>();

    /**
     * The current state of filters.
     */
    public final FilterState productState;

    /**
     * Holds the board source settings.
     */
    public final StationTableSettings filterLoader;

    /**
     * The view model of the tabs: whether we show a departure or an arrival board.
     */
    public final WellaLinViewModel boardViewModel;

    /**
     * View model carrying the state of the live map.
     */
    public final LocationInfoState mapState;

    /********* loading ********/

    /**
     * The view model of the departure boards.
     */
    public final StationTableViewModel2 departureList;

    /**
     * The view model of the arrival boards.
     */
    public final StationTableViewModel2 arrivalList;

    /**
     * View model carrying the state of the quick action for the tariff info.
     */
    public final TariffState tariffState;

    /**
     * The view model to load the list of products in a departure or arrival board.
     */
    public final JourneyTimesViewModel productFilterList;


    /**
     * ViewModel constructor.
     * @param context The current context to which the view model belongs.
     * @param storage The storage for the filter.
     * @param query The query parameter.
     * @param request The data of the selected location, may be null.
     */
    public StationTableViewModel(@NonNull Context context, @Nullable StationTableSettings storage, @NonNull StationTableRequest query, @Nullable LocationLinesPage request) {

        // Holds the application context, not the passed one; the list view models below get the
        // passed context.
        this.appContext = new ContextHolder(context.getApplicationContext());

        // The departure and arrival queries are separate copies of query that differ only in the
        // departure flag; typeFilter is assigned from query on both.
        StationTableRequest stationTableRequest = new StationTableRequest(query);
        stationTableRequest.typeFilter = query.typeFilter;
        stationTableRequest.departure = true;
        departureQuery = new MutableLiveData<>(stationTableRequest);

        StationTableRequest arrivalRequest = new StationTableRequest(query);
        arrivalRequest.typeFilter = query.typeFilter;
        arrivalRequest.departure = false;
        arrivalQuery = new MutableLiveData<>(arrivalRequest);
        // Without storage, settings are built from the application context.
        if (storage != null) {
            this.filterLoader = storage;
        } else {
            this.filterLoader = new StationTableSettings(context.getApplicationContext());
        }

        selectedLocation = new MutableLiveData<>(query.location);

        // Filter data picks the product groups and the start value. FIXED keeps the station table
        // groups with Integer.MAX_VALUE, every bit but the sign bit set. DYNAMIC uses the default
        // groups with 0. SERVER, empty or unknown values keep the station table groups with 0.
        int prodGroupsRes = R.array.haf_prodgroups_stationtable_result;
        int values = 0;
        String filterData = AppConfig.instance.settings.getString("STATION_TABLE_PRODUCT_FILTER_DATA", "");

        // A null setting would throw NullPointerException in this string switch.
        switch (filterData) {
            case "FIXED":
                values = Integer.MAX_VALUE;
                break;
            case "DYNAMIC":
                prodGroupsRes = de.talnolor.android.R.array.haf_prodgroups_default;
                values = 0;
                break;
            case "SERVER":
            default:
                break;
        }
        productState = new FilterState(values, prodGroupsRes);

        // Passes this before construction finishes; the board view model reads sources only in
        // observer callbacks, which cannot fire yet.
        boardViewModel = new WellaLinViewModel(this, request);
        mapState = new LocationInfoState(this);

        /********** loading **********/

        departureList = new StationTableViewModel2(context, this, true);
        arrivalList = new StationTableViewModel2(context, this, false);

        tariffState = new TariffState();
        productFilterList = new JourneyTimesViewModel(context, this);

        // Created for the effect of its constructor; the instance is not kept.
        new AppInitializer(context);
    }

    /**
     * Returns the list view model to the departure/arrival tab.
     * @param departure Whether the departure board should be enabled.
     * @return the departure list view model if departure is true, else the arrival list view model
     */
    public StationTableViewModel2 listFor(boolean departure) {
        if (departure) {
            return departureList;
        } else {
            return arrivalList;
        }
    }
}
