/*
 * Loads one journey's details from the HCI server and turns them into a Journey with its drawing
 * data. onPreExecute checks the jid and the network and records any failure in error.
 * doInBackground skips the request when error is already set; otherwise it sends JOURNEY_DETAILS
 * and sets error on any failure. onPostExecute hands the callback either the journey or a
 * TaskResult with that status. Because the steps share error, onPreExecute must run first.
 */
package app.hci.task;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import app.data.model.DateTime;
import app.data.model.callback.JourneyCallback;
import app.hci.ConfigProvider;
import app.hci.util.HciUtilsKt;
import app.journey.model.Journey;
import app.journey.model.JourneyData;
import app.journey.model.JourneyIdentity;
import app.main.NetworkStatusException;
import app.request.config.LightHciConfig;
import app.request.task.TaskResult;
import app.requests.parser.ResponseParser;

import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequest_JourneyDetails;
import de.talnolor.hci.model.HCIServiceResult_JourneyDetails;

import java.util.ArrayList;

/**
 * Loads the details of one journey of the HCI server by its jid (a JOURNEY_DETAILS request). The
 * callback gets the loaded journey, or the result of the request when it brought none.
 */
public class HciRequestTask extends AsyncTask<Void, Void, Journey> {

    public final Context context;
    public final JourneyIdentity journeyId;
    public final JourneyCallback callback;
    /**
     * Null means no failure so far; public so a caller driving the steps itself, as ContextUtils
     * does, can read the status after doInBackground.
     */
    public TaskResult.Status error = null;

    public HciRequestTask(@NonNull Context context, @NonNull JourneyIdentity journeyId, @NonNull JourneyCallback callback) {
        this.context = context;
        this.journeyId = journeyId;
        this.callback = callback;
    }

    @Override
    public void onPreExecute() {
        // An empty jid is treated like a missing one, since the server cannot look up a journey
        // without it.
        if (journeyId.jid == null || journeyId.jid.length() == 0) {
            error = TaskResult.Status.REQUEST_INCOMPLETE;
        } else if (!AppUtils.isNetworkAvailable(context)) {
            error = TaskResult.Status.DEVICE_OFFLINE;
        }
    }

    @Override
    public Journey doInBackground(Void... params) {
        if (error != null) {
            return null;
        }
        try {
            LightHciConfig config = AppUtils.createLightConfig(context);
            HCIServiceRequest_JourneyDetails details = new HCIServiceRequest_JourneyDetails();
            details.setJid(journeyId.jid);
            HCIRequest request = config.createRequest(details, HCIServiceMethod.JOURNEY_DETAILS);
            // A new ConfigProvider is made for this request alone, so no session held elsewhere
            // can cancel it.
            HCIResult response = new HciClient(context).execute(new ConfigProvider(context), request, null);
            HCIServiceResult_JourneyDetails result = ResponseParser.findResult(response, HCIServiceResult_JourneyDetails.class);
            // An answer without a JOURNEY_DETAILS result, or one without a journey, counts as
            // empty rather than invalid.
            if (result == null || result.getJourney() == null) {
                error = TaskResult.Status.RESPONSE_EMPTY;
                return null;
            }
            Journey journey = new Journey(result.getJourney(), result.getCommon());
            // The parsed journey date is passed as both day arguments of JourneyData; with no date
            // both are null.
            DateTime day = result.getJourney().getDate() != null ? HciUtilsKt.parseDate(result.getJourney().getDate()) : null;
            journey.drawStyle = new JourneyData(result.getJourney(), result.getCommon(), new ArrayList<>(), day, day);
            return journey;
        } catch (NetworkStatusException e) {
            error = TaskResult.Status.SERVER_CONNECTION_ERROR;
        } catch (Exception e) {
            // Any other failure, such as a parse error, is reported as an invalid result.
            error = TaskResult.Status.RESULT_INVALID;
        }
        return null;
    }

    @Override
    public void onPostExecute(Journey journey) {
        if (journey != null) {
            callback.onJourneyLoaded(journey);
        } else {
            // UNKNOWN covers a null journey with no recorded status.
            callback.onSectionLoaded(new TaskResult(error != null ? error : TaskResult.Status.UNKNOWN, null));
        }
    }
}
