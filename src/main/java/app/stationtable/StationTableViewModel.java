/*
 * Derives the board's display state from the owning StationTableViewModel2's search result and
 * search source: the journey list and status, empty state, titles and labels, footer flags and a
 * product-filtered BoardState. Most fields are Transformations.map views that compute only while
 * observed. titleText and filteredResults are MediatorLiveData that inner observers recompute
 * whenever any of their sources changes. One-shot messages go out through errorMessage.
 */
package app.stationtable;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;

import app.data.model.DateTime;
import app.data.model.Journey;
import app.data.model.JourneyItem;
import app.data.model.JourneyList;
import app.data.model.Stop2;
import app.data.model.Resource;
import app.data.model.ResultStatus;
import c.a.r.stationtable.StationTableRequest;
import app.stationtable.items.BoardState;
import app.ui.live.MergedBooleanLiveData;
import app.ui.live.SingleLiveEvent;
import app.hci.task.AppUtils;

import de.talnolor.common.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class StationTableViewModel {

    /**
     * The view model that every LiveData here is derived from.
     */
    public StationTableViewModel2 owner;
    public final MediatorLiveData<CharSequence> titleText;
    public final LiveData<String> titleLabel, laterLabel;
    public final LiveData<Boolean> emptyState;
    public final LiveData<JourneyList> journeys;
    public final LiveData<ResultStatus> status;
    public final MergedBooleanLiveData arrivalState, departureState;
    public final MediatorLiveData<BoardState> filteredResults;
    public final SingleLiveEvent<CharSequence> errorMessage;

    public StationTableViewModel(StationTableViewModel2 owner) {
        this.errorMessage = new SingleLiveEvent<>();
        this.owner = owner;

        this.journeys = Transformations.map(owner.getSearchResultLive(), it -> it == null ? null : it.data);
        this.titleText = new MediatorLiveData<>();
        EmptyTitleObserver emptyTitleObserver = new EmptyTitleObserver();
        this.titleText.addSource(getStationData(), emptyTitleObserver);
        this.titleText.addSource(owner.getSearchResultLive(), emptyTitleObserver);
        this.status = Transformations.map(owner.getSearchResultLive(), it -> it == null ? null : it.status);
        // True only for a finished, non-LOADING result whose list is null or empty; false while no
        // result exists.
        this.emptyState = Transformations.map(owner.getSearchResultLive(), it -> it != null && it.status != ResultStatus.LOADING && (it.data == null || it.data.size() == 0));
        LiveData<Boolean> isDepartureSearchable = Transformations.map(owner.getSearchSource(), it -> it != null && it.isDepartureSearchable());
        LiveData<Boolean> isNotLoading = Transformations.map(status, it -> it != null && it != ResultStatus.LOADING);
        // True when searchResult is null or false.
        LiveData<Boolean> isOnline = Transformations.map(owner.searchResult, it -> it == null || !it);
        // Both flags combine searchable direction, not loading and countdown visible; arrival adds
        // isOnline, departure adds hasOfflineResult.
        this.arrivalState = new MergedBooleanLiveData(isDepartureSearchable, isNotLoading, owner.isCountdownVisible, isOnline);
        this.departureState = new MergedBooleanLiveData(isDepartureSearchable, isNotLoading, owner.isCountdownVisible, owner.hasOfflineResult);
        // A null request falls back to departure wording, as in isDeparture.
        this.laterLabel = Transformations.map(getStationData(), it -> {
            StringProvider strings = this.owner.offlineHelper;
            return it == null || it.departure ? strings.context.getString(R.string.haf_later_departures)
                    : strings.context.getString(R.string.haf_later_arrivals);
        });
        this.titleLabel = Transformations.map(getStationData(), it -> {
            StringProvider strings = this.owner.offlineHelper;
            return it == null || it.departure ? strings.context.getString(R.string.haf_title_stationtable_dep)
                    : strings.context.getString(R.string.haf_title_stationtable_arr);
        });
        this.filteredResults = new MediatorLiveData<>();
        ResultsObserver resultsObserver = new ResultsObserver();
        this.filteredResults.addSource(owner.getSearchResultLive(), resultsObserver);
        // A change of the product count recomputes the filtered board just as a new result does.
        this.filteredResults.addSource(owner.overviewModel.productState.countLive, resultsObserver);
    }

    /**
     * Posting the current value again notifies every observer and mapped LiveData of the search
     * source, so they recompute even though the request itself is unchanged.
     */
    public void refresh() {
        this.owner.getSearchSource().postValue(this.owner.getSearchSource().getValue());
    }

    public LiveData<Resource<JourneyList>> getJourneyData() {
        return this.owner.getSearchResultLive();
    }

    public LiveData<StationTableRequest> getStationData() {
        return this.owner.getSearchSource();
    }

    /**
     * A missing request is treated as a departure board.
     */
    public final boolean isDeparture() {
        return getStationData().getValue() == null || getStationData().getValue().departure;
    }

    public class EmptyTitleObserver implements Observer {
        EmptyTitleObserver() {
        }

        @Override
        @SuppressWarnings("ConstantConditions")
        public void onChanged(Object o) {
            Resource<JourneyList> searchResult = owner.getSearchResultLive().getValue();
            StationTableRequest request = owner.getSearchSource().getValue();
            CharSequence infoMessage = searchResult != null ? searchResult.message : null;
            if (infoMessage == null) {
                StringProvider strings = owner.offlineHelper;
                infoMessage = request == null || request.departure ? strings.context.getString(R.string.haf_no_departures)
                        : strings.context.getString(R.string.haf_no_arrivals);
            } else if (searchResult.data != null) {
                errorMessage.post(searchResult.message);
            }
            titleText.postValue(infoMessage);
        }
    }

    public class ResultsObserver implements Observer {
        @Override
        public void onChanged(@Nullable Object o) {
            JourneyList journeyList = journeys.getValue();
            if (o instanceof Resource) {
                Resource resource = (Resource) o;
                Object data = resource.data;
                // While loading with the list the board already shows, the recompute is skipped. A
                // loading result with other data keeps the previous journeys list rather than its
                // own.
                if (resource.status == ResultStatus.LOADING) {
                    BoardState backup = filteredResults.getValue();
                    if (data instanceof JourneyList && backup != null && data.equals(backup.journeyList)) {
                        return;
                    }
                } else if (data instanceof JourneyList) {
                    journeyList = (JourneyList) data;
                }
            }
            MutableLiveData<BoardState> mergedSelection = filteredResults;

            // countLive takes precedence; valueLive is read only when countLive holds null. A
            // filter of 0 keeps every journey.
            int productFilter = 0;
            if (owner.overviewModel.productState.countLive.getValue() != null) {
                productFilter = owner.overviewModel.productState.countLive.getValue();
            } else if (owner.overviewModel.productState.valueLive.getValue() != null) {
                productFilter = owner.overviewModel.productState.valueLive.getValue();
            }
            List<Journey> boardJourneys = new ArrayList<>();
            if (journeyList != null) {
                if (productFilter == 0) {
                    for (int i = 0; i < journeyList.size(); i++) {
                        boardJourneys.add(journeyList.get(i));
                    }
                } else {
                    for (int i = 0; i < journeyList.size(); i++) {
                        Journey item = journeyList.get(i);
                        // A journey is kept when its product class shares any bit with the filter:
                        // filter 6 (binary 110) keeps classes 2 and 4 but drops class 8.
                        if ((item.getProductClass() & productFilter) != 0) {
                            boardJourneys.add(item);
                        }
                    }
                }

            }
            List<Journey> unmodifiableBoard = Collections.unmodifiableList(boardJourneys);
            // With no request the search time is null and is passed on as is.
            DateTime searchTime = getStationData().getValue() != null ? getStationData().getValue().time : null;
            boolean dep = isDeparture();
            // set if at least one journey does not match the requested time
            boolean outsideSearchTime = false;
            for (Iterator<Journey> it = boardJourneys.iterator(); it.hasNext(); ) {
                if (!AppUtils.matchesSearchTime((JourneyItem) it.next(), searchTime, dep)) {
                    outsideSearchTime = true;
                    break;
                }
            }
            // set if at least one journey has a time for the requested direction
            boolean hasTimes = false;
            if (getStationData().getValue() != null) {
                dep = isDeparture();
                for (Iterator<Journey> it = boardJourneys.iterator(); it.hasNext(); ) {
                    Stop2 stop = ((JourneyItem) it.next()).getStop();
                    // A negative time counts as missing; departure boards check the departure
                    // time, others the arrival time.
                    if (dep ? stop.getDepartureTime() >= 0 : stop.getArrivalTime() >= 0) {
                        hasTimes = true;
                        break;
                    }
                }
            }
            // setValue is safe here because MediatorLiveData calls source observers on the main
            // thread. The BoardState keeps the full list beside the filtered one.
            mergedSelection.setValue(new BoardState(journeyList, unmodifiableBoard, outsideSearchTime, hasTimes, dep));
        }
    }
}
