package app.wellalin;

import androidx.annotation.Nullable;
import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;

import app.data.model.Identifiable;
import app.data.model.JourneyItem;
import app.data.model.JourneyList;
import app.data.model.Resource;
import app.main.AppConfig;
import app.core.base.resources.styles.IconStyles;
import app.locationinfo.LocationLinesPage;
import app.ui.option.LoadedValue;
import app.ui.live.MergedBooleanLiveData;

/**
 * Provides the data for the station board.
 * <p>
 * The view passes the tab (arrival/departure/info).
 * The view model fetches the necessary information
 * from {@link StationTableViewModel} and provides
 * it as the current result of the departure board.
 */
public class WellaLinViewModel {
    public final StationTableViewModel sources;
    /**
     * The data of the selected location, may be null.
     */
    public final LocationLinesPage request;
    /**
     * The currently selected tab: departures, arrivals or information.
     */
    public final MutableLiveData<BoardType> boardType = new MutableLiveData<>();
    /**
     * Whether the product filters should be disabled.
     */
    public final MutableLiveData<Boolean> filterOff = new MutableLiveData<>(false);
    /**
     * The current result of the board.
     * <p>
     * Is a composite live data object, formed from {@link #request} and
     * the results of the {@link StationTableViewModel} sources.
     * <p>
     * Created inline in the constructor using
     * {@link MediatorLiveData#addSource(LiveData, Observer)} for each of the sources.
     */
    //not final
    public MediatorLiveData<LocationLinesPage> boardResult = new MediatorLiveData<>();

    /**
     * This is a shared observer for the results of the departures/arrivals live data
     * of the sources: it is attached to the selected one when the tabs switch.
     */
    public final ResultObserver resultObserver = new ResultObserver();
    /**
     * whether the filter button should be shown
     */
    public final LiveData<Boolean> showFilter;

    /**
     * Indicates if the filter should be highlighted as active.
     */
    public final MediatorLiveData<Boolean> filterActive;

    /**
     * indicates if a loaded location is available or not
     */
    public final LiveData<Boolean> hasLocation;


    /**
     * The request may be null. Then tab changes attach no sources, so boardResult gets no value
     * from them, while filterActive still follows the tab.
     */
    public WellaLinViewModel(StationTableViewModel parent, @Nullable LocationLinesPage request) {
        this.sources = parent;
        this.request = request;

        //noinspection ConstantConditions
        boardResult.addSource(boardType, new Observer<BoardType>() {
            @Override
            public void onChanged(@Nullable BoardType type) {
                //clean up current sources and set to new source
                if (request == null || type == null) {
                    return;
                }
                // Every source is removed before one is added. MediatorLiveData rejects a source
                // re-added with a different observer, and new observers are created here on each
                // switch. This also keeps a single board feeding the result.
                switch (type) {
                    case DEPARTURE:
                        // The row is expanded only when the INFO tab is configured.
                        request.expanded = AppConfig.sharedInstance.hasStationTableTab(BoardType.INFO.value);
                        boardResult.removeSource(sources.selectedLocation);
                        boardResult.removeSource(sources.departures);
                        boardResult.removeSource(sources.arrivals);
                        boardResult.addSource(sources.departures, resultObserver);
                        filterActive.removeSource(sources.arrivals);
                        filterActive.removeSource(sources.departures);
                        filterActive.addSource(sources.departures, new FilterActiveObserver());
                        break;
                    case ARRIVAL:
                        request.expanded = AppConfig.sharedInstance.hasStationTableTab(BoardType.INFO.value);
                        boardResult.removeSource(sources.selectedLocation);
                        boardResult.removeSource(sources.departures);
                        boardResult.removeSource(sources.arrivals);
                        boardResult.addSource(sources.arrivals, resultObserver);
                        filterActive.removeSource(sources.departures);
                        filterActive.removeSource(sources.arrivals);
                        filterActive.addSource(sources.arrivals, new FilterActiveObserver());
                        break;
                    case INFO:
                        // On INFO, filterActive is fed by boardType alone, so it reads false on
                        // this tab.
                        request.expanded = false;
                        boardResult.removeSource(sources.departures);
                        boardResult.removeSource(sources.arrivals);
                        boardResult.removeSource(sources.selectedLocation);
                        boardResult.addSource(sources.selectedLocation, new LocationChangeObserver(WellaLinViewModel.this));
                        filterActive.removeSource(sources.departures);
                        filterActive.removeSource(sources.arrivals);
                        break;
                }
            }
        });
        // Combines the tab-based flag with the inverted filterOff.
        showFilter = new MergedBooleanLiveData(
                Transformations.map(boardType, new Function<BoardType, Boolean>() {
                    // Read once when this function is created, so later settings changes are not
                    // seen. With the defaults it is true; it is false only if both switches are
                    // off and the filter type is not OVERLAY.
                    public final boolean filterEnabled = AppConfig.instance.settings.getBoolean("GROUPED_DEPARTURES", true)
                            || AppConfig.instance.settings.getBoolean("STATIONTABLE_COUNTDOWN_SWITCH", true)
                            || "OVERLAY".equals(AppConfig.instance.settings.getString("STATION_TABLE_PRODUCT_FILTER_TYPE", null));

                    @Override
                    public Boolean apply(BoardType input) {
                        if (input != null) {
                            switch (input) {
                                case DEPARTURE:
                                case ARRIVAL:
                                    return filterEnabled;
                                case INFO:
                                    return false;
                                default:
                                    return false;
                            }
                        }
                        return false;
                    }
                }),
                Transformations.map(filterOff, new Function<Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean isFilterOff) {
                        // A null filterOff counts as the filter being on.
                        return isFilterOff == null || !isFilterOff;
                    }
                })
        );

        filterActive = new MediatorLiveData<>();
        // Recomputes on every tab change; the tab observer adds the current board's results as a
        // second trigger.
        filterActive.addSource(boardType, new FilterActiveObserver());

        // a location of type 99 counts as not loaded
        hasLocation = Transformations.map(boardResult, locationLinesPage ->
                locationLinesPage != null && locationLinesPage.location.getType() != 99);
    }

    /**
     * Listens to the results of the selected board and updates the boardResult.
     */
    class ResultObserver implements Observer<Resource<JourneyList>> {
        /**
         * Always republishes request, even when it is null. With data, only the secondary adapter
         * is replaced; without data, both adapters are cleared.
         */
        @Override
        public void onChanged(@Nullable Resource<JourneyList> journeyListResource) {
            if (request != null) {
                Identifiable data = journeyListResource != null ? journeyListResource.data : null;
                if (data != null) {
                    IconStyles iconStyles = IconStyles.getInstance(request.context);
                    request.secondaryAdapter = new LoadedValue<>(request.context, iconStyles.styles.get("WellaLinHeaderInfo"), data);
                } else {
                    request.primaryAdapter = null;
                    request.secondaryAdapter = null;
                }
                // a location of type 99 is replaced by the location of the first journey
                if (request.location.getType() == 99
                        && journeyListResource != null && journeyListResource.data != null
                        && journeyListResource.data.size() > 0) {
                    request.location = ((JourneyItem) journeyListResource.data.get(0)).getStop().getLocation();
                }
            }
            boardResult.setValue(request);
        }
    }

    /**
     * Ignores its argument and reads the current values. It is active only when the filter type is
     * not DISABLED and the departure or arrival tab has loaded data. INFO or no tab gives false.
     */
    private class FilterActiveObserver implements Observer<Object> {
        @Override
        public void onChanged(@Nullable Object o) {
            boolean dismissed = "DISABLED".equals(AppConfig.instance.settings
                    .getString("STATION_TABLE_PRODUCT_FILTER_TYPE", null));
            boolean active = false;
            if (!dismissed) {
                Resource<JourneyList> journeyListResource = null;
                BoardType type = boardType.getValue();
                if (type == BoardType.DEPARTURE) {
                    journeyListResource = sources.departures.getValue();
                } else if (type == BoardType.ARRIVAL) {
                    journeyListResource = sources.arrivals.getValue();
                }
                active = journeyListResource != null && journeyListResource.data != null;
            }
            filterActive.setValue(active);
        }
    }
}
