/*
 * Runs a train search against the HCI server in the background and reports its outcome on the main
 * thread. start launches search on a new thread. search builds the request with createRequest,
 * sends it through HciClient and turns the first service result frame into trips. It then posts
 * either the trip list or one error to the callback, followed by onSearchFinished in every case.
 * The callback field is read only inside that posted runnable, so it must be set by the time the
 * outcome is posted.
 */
package app.request.task.search;

import android.content.Context;

import app.data.model.Trip;
import app.hci.ConfigProvider;
import app.hci.task.AppUtils;
import app.hci.task.HciClient;
import app.hci.util.HciUtilsKt;
import app.journey.model.Journey;
import app.request.config.HciRequestConfig;
import app.request.task.TaskResult;
import app.util.HafasUtils;

import de.talnolor.common.R;
import de.talnolor.hci.model.HCIJourney;
import de.talnolor.hci.model.HCIJourneyFilter;
import de.talnolor.hci.model.HCIJourneyFilterMode;
import de.talnolor.hci.model.HCIJourneyFilterType;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceError;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequest_JourneyMatch;
import de.talnolor.hci.model.HCIServiceResultFrame;
import de.talnolor.hci.model.HCIServiceResult_JourneyMatch;

import java.util.ArrayList;
import java.util.List;

/**
 * The train search on the HCI server (JOURNEY_MATCH): the trains whose name or number matches the
 * query, on the date (unless ignored), around the time (unless ignored), calling at the stop when
 * one is set, of the products and the country asked for. Runs on its own thread and reports on the
 * main thread; no train found is TRAINSEARCH_EMPTY_RESULT.
 */
public class OnlineSearchStrategy extends SearchStrategy {

    public final Context context;
    public final SearchRequest request;

    public OnlineSearchStrategy(Context context, SearchRequest request) {
        this.context = context;
        this.request = request;
    }

    @Override
    public void start() {
        // Each call starts a fresh thread and nothing here stops an earlier one, so two starts
        // post two outcomes.
        new Thread(this::search, "TrainSearch").start();
    }

    public void search() {
        List<Trip> results = new ArrayList<>();
        TaskResult error = null;
        try {
            HCIResult response = new HciClient(context).execute(new ConfigProvider(context), createRequest(), null);
            // Only the first frame is read; a null answer or an empty frame list gives a null
            // frame, which counts as an error.
            HCIServiceResultFrame frame = response != null && !response.getSvcResL().isEmpty() ? response.getSvcResL().get(0) : null;
            // A frame whose error code is null counts as success, the same as OK.
            if (frame == null || (frame.getErr() != null && frame.getErr() != HCIServiceError.OK)) {
                error = HciUtilsKt.createErrorFromResult(response, frame != null ? frame.getErr() : null);
            } else if (frame.getRes() instanceof HCIServiceResult_JourneyMatch) {
                HCIServiceResult_JourneyMatch match = (HCIServiceResult_JourneyMatch) frame.getRes();
                for (HCIJourney journey : match.getJnyL()) {
                    results.add(new Journey(journey, match.getCommon()));
                }
            }
        } catch (Exception e) {
            // Any exception, from createRequest, the call or the parsing, becomes
            // SERVER_CONNECTION_ERROR, and trips collected before it are not reported.
            error = new TaskResult(TaskResult.Status.SERVER_CONNECTION_ERROR, e.getMessage());
        }
        if (error == null && results.isEmpty()) {
            error = new TaskResult(TaskResult.Status.TRAINSEARCH_EMPTY_RESULT, null);
        }
        // Copied to a final local because the lambda can only capture effectively final variables,
        // and error is reassigned above.
        TaskResult failure = error;
        AppUtils.runOnUiThread(() -> {
            if (failure != null) {
                callback.onError(failure);
            } else {
                callback.onResults(results);
            }
            callback.onSearchFinished();
        });
    }

    public de.talnolor.hci.model.HCIRequest createRequest() {
        HciRequestConfig config = new HciRequestConfig(AppUtils.getHciVersion(), context.getResources().getString(R.string.haf_config_language_key3), AppUtils.getHciAuthConfig(), AppUtils.getHciConfigFlags(), AppUtils.getHciClientConfig(context), null);
        HCIServiceRequest_JourneyMatch match = new HCIServiceRequest_JourneyMatch();
        match.setInput(request.getQuery().trim());
        // Date and time both come from request.time; an ignored part is left unset in the request.
        if (!request.ignoreDate) {
            match.setDate(HciUtilsKt.toHciDate(request.time));
        }
        if (!request.ignoreTime) {
            match.setTime(HciUtilsKt.getHciTime(request.time));
        }
        // The stop may be null and is converted as it is.
        match.setStopLoc(HciUtilsKt.toHciLocation(request.stop));
        match.setUic(request.countryFilter);
        // The product filter is added only when the product string parses to a non-zero value; the
        // unparsed string is sent as a BIT filter.
        if (HafasUtils.parseBinary(request.getProducts()) != 0) {
            HCIJourneyFilter productFilter = new HCIJourneyFilter();
            productFilter.setType(HCIJourneyFilterType.PROD);
            productFilter.setMode(HCIJourneyFilterMode.BIT);
            productFilter.setValue(request.getProducts());
            match.getJnyFltrL().add(productFilter);
        }
        return config.createRequest(match, HCIServiceMethod.JOURNEY_MATCH);
    }
}
