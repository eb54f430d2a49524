/*
 * Runs station board searches for one side of a shared overview model and posts the outcome as
 * resources into that model's live data. The isOnlineMode flag picks the side: true uses the
 * departure query and results, false the arrival ones. A SearchSession creates a journey provider
 * from the current query and wires its callbacks to post success, error or cancel resources. For a
 * fallback service, it also selects a backend according to the search mode. Loading, countdown
 * visibility and offline availability are published as separate live flags.
 */
package app.stationtable;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import app.connection.display.ViewUtils;
import app.data.model.DateTime;
import app.data.model.JourneyList;
import app.data.model.Resource;
import app.hci.util.HciUtilsKt;
import app.wellalin.StationTableViewModel;
import app.main.AppConfig;
import app.request.task.TaskResult;
import app.request.task.listener.RequestListener;
import c.a.r.stationtable.FallbackService;
import c.a.r.stationtable.StationTableService;
import c.a.r.stationtable.StationTableListener;
import c.a.r.stationtable.StationTableRequest;
import app.garbenix.DescriptionState;
import app.garbenix.LocalSearchSource;
import app.garbenix.SearchProvider;
import app.util.HafasUtils;

import de.talnolor.common.R;
import de.talnolor.data.TalnolorDataTypes;

public class StationTableViewModel2 {
    public final StationTableViewModel overviewModel;
    public final SearchProvider searchProvider;
    public final boolean isOnlineMode;
    public final MutableLiveData<Boolean> isLoading, isCountdownVisible,
            hasOfflineResult, searchResult;
    public final OfflineHelper offlineHelper;
    public final SearchSession session;
    /**
     * Created by getSearchRequest on first use; it is the StationTableViewModel type of this
     * package, not the overview model's type.
     */
    public app.stationtable.StationTableViewModel searchRequest;
    public final DescriptionState descriptionState;

    /**
     * isOnlineMode is assigned before getSearchSource is called further down, so the search
     * provider and the description state both observe the query of the chosen side. The session
     * keeps only the application context.
     */
    public StationTableViewModel2(@NonNull Context context, @NonNull StationTableViewModel overviewModel, boolean isOnlineMode) {
        this.overviewModel = overviewModel;
        this.isOnlineMode = isOnlineMode;
        session = new SearchSession(context.getApplicationContext());
        offlineHelper = new OfflineHelper(context);
        isCountdownVisible = new MutableLiveData<>(false);
        hasOfflineResult = new MutableLiveData<>(false);
        isLoading = new MutableLiveData<>(false);
        searchProvider = new SearchProvider(getSearchSource(), new LocalSearchSource(context));
        searchResult = new MutableLiveData<>(false);
        descriptionState = new DescriptionState(context, getSearchSource());
    }

    /**
     * Posts an error resource carrying the given text. When keepData is true and a resource
     * exists, its journey list is carried over, so the old entries stay under the message.
     * postValue lets this run from any thread, and the value is applied later on the main thread.
     */
    public static void postSearchText(StationTableViewModel2 viewModel, CharSequence text, boolean keepData) {
        Resource<JourneyList> liveData = viewModel.getSearchResultLive().getValue();
        Resource<JourneyList> result = Resource.error(text, keepData && liveData != null ?
                liveData.data : null);
        viewModel.getSearchResultLive().postValue(result);
    }

    /**
     * Posts a loading resource; the current journey list is kept only when keepData is true and a
     * value exists, otherwise loading carries no data.
     */
    public static void postNoText(StationTableViewModel2 viewModel, boolean keepData) {
        Resource<JourneyList> liveData = viewModel.getSearchResultLive().getValue();
        Resource<JourneyList> result = Resource.loading(keepData && liveData != null ?
                liveData.data : null);
        viewModel.getSearchResultLive().postValue(result);
    }

    public MutableLiveData<StationTableRequest> getSearchSource() {
        return isOnlineMode ? overviewModel.departureQuery : overviewModel.arrivalQuery;
    }

    public MutableLiveData<Resource<JourneyList>> getSearchResultLive() {
        return isOnlineMode ? overviewModel.departures : overviewModel.arrivals;
    }

    /**
     * Creates the helper on the first call and returns that same instance afterwards.
     */
    public app.stationtable.StationTableViewModel getSearchRequest() {
        if (searchRequest == null) {
            searchRequest = new app.stationtable.StationTableViewModel(this);
        }
        return searchRequest;
    }

    public class SearchSession {
        public final StationTableViewModel2 viewModel = StationTableViewModel2.this;
        public final Context context;
        /**
         * startRequest creates a provider only while this is null.
         */
        public StationTableService activeRequest;

        public SearchSession(Context context) {
            this.context = context;
        }

        /**
         * Returns at once when a provider already exists or the query is null. Otherwise it
         * creates a provider for the current query. countdown visibility reports whether that
         * provider is a fallback service. searchResult reports whether its secondary backend's
         * status is success. A listener then translates the provider's callbacks into resources.
         */
        public final void startRequest() {
            StationTableRequest request = getSearchSource().getValue();
            if (activeRequest == null && request != null) {
                activeRequest = HciUtilsKt.createJourneyProvider(context,
                        request);
                FallbackService fbs = activeRequest instanceof FallbackService ?
                        (FallbackService) activeRequest : null;
                isCountdownVisible.postValue(fbs != null);
                searchResult.postValue(fbs != null
                        && fbs.secondary.getStatus().isSuccess());
                activeRequest.setListener(new StationTableListener() {
                    @Override
                    public void onResponse(JourneyList result) {
                        Resource<JourneyList> resource = Resource.success(result);
                        getSearchResultLive().postValue(resource);
                    }

                    @Override
                    public void onError(TaskResult e) {
                        CharSequence message = HafasUtils.getErrorText(context, e);
                        postSearchText(StationTableViewModel2.this, message, true);
                    }

                    @Override
                    public void onData(byte[] bytes) {

                    }

                    @Override
                    public void onError(JourneyList r) {
                        Resource<JourneyList> resource = Resource.success(r);
                        getSearchResultLive().postValue(resource);
                    }

                    @Override
                    public void onCancel() {
                        CharSequence message = context.getString(R.string.haf_search_cancelled);
                        postSearchText(StationTableViewModel2.this, message, true);
                    }

                    @Override
                    public void onFinish() {

                    }
                });
            }
        }

        /**
         * With REQUEST_NOW_SETS_NOW_MODE false, a request time already in the past is moved to
         * now: a time of 08:00 at 09:15 becomes 09:15. The helper is then refreshed. With the key
         * true, which is its default, only a request without a time triggers a refresh. In every
         * case an online-preferred search follows that keeps old data on error.
         */
        public void onSearchClicked() {
            StationTableRequest request = getSearchSource().getValue();
            if (!AppConfig.instance.settings.getBoolean("REQUEST_NOW_SETS_NOW_MODE", true) &&
                    request != null) {
                DateTime now = new DateTime();
                if (request.time != null && now.getMillis() > request.time.getMillis())
                    request.setTime(now, false);

                getSearchRequest().refresh();
            } else {
                if (request != null && request.time == null)
                    getSearchRequest().refresh();
            }

            search(TalnolorDataTypes.SearchMode.ONLINE_PREFERRED, true);
        }

        /**
         * Synchronized on the session, so concurrent searches do not interleave backend selection.
         * Only a fallback service gets a selection: selectService(false) for the online modes and
         * true for the offline ones. The preferred modes retry with the other flag when the first
         * selection fails. For a plain provider, and in OFFLINE_ONLY where the selection result is
         * not kept, result stays null and the success branch runs.
         */
        public synchronized void search(TalnolorDataTypes.SearchMode searchMode, boolean keepOnError) {
            startRequest();

            if (activeRequest != null) {
                TaskResult result = null;
                if (searchMode == TalnolorDataTypes.SearchMode.ONLINE_ONLY) {
                    if (activeRequest instanceof FallbackService) {
                        result = ((FallbackService) activeRequest).selectService(false);
                    }
                } else if (searchMode == TalnolorDataTypes.SearchMode.ONLINE_PREFERRED) {
                    if (activeRequest instanceof FallbackService) {
                        result = ((FallbackService) activeRequest).selectService(false);
                        if (result.isFailure()) {
                            result = ((FallbackService) activeRequest).selectService(true);
                            String text = context.getResources().getString(R.string.haf_offline_fallback_hint);
                            // The user is told that the search fell back to offline data.
                            ViewUtils.showToast(context, text, false);
                        }
                    }
                } else if (searchMode == TalnolorDataTypes.SearchMode.OFFLINE_PREFERRED) {
                    if (activeRequest instanceof FallbackService) {
                        result = ((FallbackService) activeRequest).selectService(true);
                        if (result.isFailure()) {
                            result = ((FallbackService) activeRequest).selectService(false);
                        }
                    }
                } else if (searchMode == TalnolorDataTypes.SearchMode.OFFLINE_ONLY) {
                    if (activeRequest instanceof FallbackService) {
                        ((FallbackService) activeRequest).selectService(true);
                    }
                }

                // Only a failed selection posts an error. Otherwise the offline availability flag
                // is published, a loading resource is posted and the provider is closed.
                if (result != null && result.isFailure()) {
                    CharSequence msg = HafasUtils.getErrorText(context, result);
                    postSearchText(StationTableViewModel2.this, msg, true);
                } else {
                    hasOfflineResult.postValue(activeRequest instanceof FallbackService &&
                            ((FallbackService) activeRequest).isCacheable());
                    postNoText(StationTableViewModel2.this, keepOnError);
                    activeRequest.close();
                }
            } else {
                // No provider means the query was null; an empty error text is posted, keeping
                // data only when keepOnError is true.
                postSearchText(StationTableViewModel2.this, "", keepOnError);
            }
        }

        /**
         * Clears the loading flag when a request fails, finishes or is cancelled; a failure first
         * gets the base class handling.
         */
        public class OnlineSearchListener extends RequestListener {

            public OnlineSearchListener() {
                super(context);
            }

            @Override
            public void onFailure(TaskResult result) {
                super.onFailure(result);
                updateLoading();
            }

            @Override
            public void onFinished() {
                updateLoading();
            }

            public final void updateLoading() {
                isLoading.postValue(false);
            }

            @Override
            public void onCancel() {
                updateLoading();
            }
        }
    }
}
